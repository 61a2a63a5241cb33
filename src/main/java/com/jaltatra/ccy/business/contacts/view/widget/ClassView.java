/*
 * A checkable list row that inflates a layout with one title text view and restyles itself by
 * checked state: checked shows the title in the app color on white, unchecked shows black text on
 * a transparent background.
 */
package com.jaltatra.ccy.business.contacts.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatra.ccy.R;

/**
 * 属性view
 */
public class ClassView extends LinearLayout implements Checkable {

    /**
     * Kept so setChecked can resolve its color resources.
     */
    Context context;

    private TextView mTitle;

    public ClassView(Context context) {
        this(context, null);
    }

    /**
     * View为滚动选中属性view
     * @param context 上下文
     * @param attributeset 接口来获取属性的值。
     */
    public ClassView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        this.context = context;

        // With attachToRoot true, inflate adds the layout's views as children of this LinearLayout
        // and returns this, so v is the row itself and the lookup below searches its new children.
        View v = LayoutInflater.from(context).inflate(
                R.layout.list_contacts_selclass_item, this, true);
        mTitle = (TextView) v.findViewById(R.id.tv_title);
    }

    /**
     * 设置选择项名称
     * @param name 选择项
     */
    public void setTitle(String name) {
        mTitle.setText(name);
    }

    /**
     * Backing flag for isChecked; it starts false because no constructor sets it.
     */
    boolean ischeck;

    @Override
    public boolean isChecked() {
        return ischeck;
    }

    @Override
    public void setChecked(boolean checked) {
        ischeck = checked;
        if (ischeck) {
            mTitle.setTextColor(context.getResources().getColor(
                    R.color.app_color_nor));
            setBackgroundResource(R.color.universal_bg_white);
        } else {
            mTitle.setTextColor(context.getResources().getColor(
                    R.color.universal_text_black));
            setBackgroundResource(R.color.transparent);
        }
    }

    @Override
    public void toggle() {
        // Flips only the flag; the colors and background are applied solely in setChecked.
        ischeck = !ischeck;
    }

}
