/*
 * Builds a focusable, wrap-content popup from popup_pubnum_detail_layout. Its four option rows
 * report clicks to the caller only as message codes sent to the given Handler. The caller shows
 * and dismisses the returned PopupWindow and decides what each code means.
 */
package com.jaltatra.ccy.business.pubnum.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.jaltatra.ccy.R;

/**
 * 公众号操作条
 */
public class PublicOptionPopup {

	public static PopupWindow makePopupPubnumOption(final Context context,
			final Handler popupHandler) {

		View vPopupWindow = LayoutInflater.from(context).inflate(
				R.layout.popup_pubnum_detail_layout, null, false);

		// One listener serves all four rows: lyt_clean sends 0, lyt_report 1, lyt_focus 2 and
		// lyt_disfocus 3. With a null handler, clicks do nothing.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (popupHandler != null) {
					switch (v.getId()) {
					case R.id.lyt_clean: {
						popupHandler.sendEmptyMessage(0);
						break;
					}
					case R.id.lyt_report: {
						popupHandler.sendEmptyMessage(1);
						break;
					}
					case R.id.lyt_focus: {
						popupHandler.sendEmptyMessage(2);
						break;
					}
					case R.id.lyt_disfocus: {
						popupHandler.sendEmptyMessage(3);
						break;
					}
					default:
						break;
					}
				}
			}
		};

		vPopupWindow.findViewById(R.id.lyt_clean).setOnClickListener(listener);
		vPopupWindow.findViewById(R.id.lyt_report).setOnClickListener(listener);
		vPopupWindow.findViewById(R.id.lyt_focus).setOnClickListener(listener);
		vPopupWindow.findViewById(R.id.lyt_disfocus).setOnClickListener(
				listener);

		PopupWindow pw = new PopupWindow(vPopupWindow,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		pw.setContentView(vPopupWindow);

		pw.setFocusable(true);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// On older platform releases a PopupWindow needs a background drawable to close on outside
		// touches and the back key. A transparent one keeps the layout's own look.
		pw.setBackgroundDrawable(dw);
		pw.update();
		pw.setOutsideTouchable(true);
		pw.setTouchable(true);

		return pw;

	}
}
