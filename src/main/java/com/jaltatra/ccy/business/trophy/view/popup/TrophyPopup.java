/*
 * Builds a full-screen, focusable PopupWindow from the trophy layout and returns it unshown for
 * the caller to display. A tap on any part of the content not consumed by a child view closes the
 * window.
 */
package com.jaltatra.ccy.business.trophy.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.jaltatra.ccy.R;

public class TrophyPopup {

	/**
	 * 制作弹出框
	 * */
	public static PopupWindow makePopupTrophy(Context context) {

		// Passing no parent ignores the XML root's layout params; width and height come from the
		// MATCH_PARENT values below.
		View vPopupWindow = LayoutInflater.from(context).inflate(R.layout.popup_trophy_layout, null, false);
		final PopupWindow pw = new PopupWindow(vPopupWindow, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		pw.setContentView(vPopupWindow);

		// The whole content view acts as a close button through this dismiss call.
		vPopupWindow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();
				
			}
		});

		pw.setFocusable(true); // 设置PopupWindow可获得焦点
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		pw.setBackgroundDrawable(dw);
		pw.update();
		pw.setOutsideTouchable(true);
		pw.setTouchable(true);

		return pw;
	}
}
