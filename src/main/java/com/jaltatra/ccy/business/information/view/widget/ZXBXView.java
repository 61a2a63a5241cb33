/*
 * Checkable text cell whose colors follow its checked state: white on the app color when checked,
 * dark text on white when not.
 */
package com.jaltatra.ccy.business.information.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.TextView;

import com.jaltatra.ccy.R;

/**
 * 在校表现标签格：选中时以主色显示
 */
public class ZXBXView extends TextView implements Checkable {

	/**
	 * The checked state is kept here, because TextView has none of its own.
	 */
	boolean ischeck;

	public ZXBXView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		// Padding values are raw pixels.
		setPadding(8, 16, 8, 16);
		// Calling setChecked(false) here applies the unchecked colors once at creation, not just
		// the flag.
		setChecked(false);
	}

	/**
	 * 设置标签名称
	 * @param name 标签
	 */
	public void setTitle(String name) {
		setText(name);
	}

	@Override
	public boolean isChecked() {
		return ischeck;
	}

	@Override
	public void setChecked(boolean checked) {
		ischeck = checked;
		setTextColor(getResources().getColor(checked ? R.color.white : R.color.universal_text_black));
		setBackgroundResource(checked ? R.color.app_color_nor : R.color.universal_bg_white);
	}

	@Override
	public void toggle() {
		setChecked(!ischeck);
	}
}
