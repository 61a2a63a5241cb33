/*
 * Builds the two bottom-sheet popup windows for the "mine" screen, and each one reports user
 * choices only by sending empty messages to a caller-supplied Handler. One lists adapter items and
 * sends the clicked row position; the other sends a fixed code for each of three buttons. Both
 * windows span the full width, are focusable and have a transparent background. Neither method
 * shows or dismisses the window, so the caller must do both.
 */
package com.jaltatra.ccy.business.mine.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.information.view.adapter.ListDropPopupAdapter;

/**
 * 我的页面弹出框
 */
public class MineOptionPopup {

	/**
	 * 列表选项弹出框，点击的位置通过handler发送
	 */
	public static PopupWindow makePopupFeedbackOption(
			Context context, ListDropPopupAdapter adapter, final Handler popupHandler) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Inflating with a null root ignores the layout root's own size; the PopupWindow
		// constructor below sets width and height instead.
		View vPopupWindow = layoutInflater.inflate(
				R.layout.popup_information_option_layout, null, false);
		ListView listview = (ListView) vPopupWindow.findViewById(R.id.listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The message's what field is the adapter position, so the handler must read
				// positions in the same order the adapter lists items.
				popupHandler.sendEmptyMessage(position);
			}
		});
		PopupWindow pw = new PopupWindow(vPopupWindow,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		pw.setContentView(vPopupWindow);
		pw.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// The popup has a non-null background, so outside touches and the back key can dismiss it
		// on older platform versions.
		pw.setBackgroundDrawable(dw);
		pw.update();
		pw.setOutsideTouchable(true);
		pw.setTouchable(true);
		return pw;
	}

	/**
	 * 底部拍照/相册/取消弹出框，消息：0取消，1拍照，2相册
	 */
	public static PopupWindow makePopupMenuBottomPopView(
			Context context, final Handler popupHandler) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View vPopupWindow = layoutInflater.inflate(
				R.layout.popup_mine_information_bottom, null);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null handler the buttons do nothing, and the popup stays open.
				if (popupHandler != null) {
					switch (v.getId()) {
					case R.id.tv_cancel:
						popupHandler.sendEmptyMessage(0);
						break;
					case R.id.tv_photo:
						popupHandler.sendEmptyMessage(1);
						break;
					case R.id.tv_gallery:
						popupHandler.sendEmptyMessage(2);
						break;
					}
				}
			}
		};
		// One listener serves all three buttons and picks the message code from the clicked view's
		// id.
		vPopupWindow.findViewById(R.id.tv_photo).setOnClickListener(listener);
		vPopupWindow.findViewById(R.id.tv_gallery).setOnClickListener(listener);
		vPopupWindow.findViewById(R.id.tv_cancel).setOnClickListener(listener);
		PopupWindow pw = new PopupWindow(vPopupWindow,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		pw.setContentView(vPopupWindow);
		pw.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		pw.setBackgroundDrawable(dw);
		pw.update();
		pw.setOutsideTouchable(true);
		pw.setTouchable(true);
		return pw;
	}

}
