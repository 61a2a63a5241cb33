/*
 * Tells whether a touch falls outside an EditText; any other view gives false.
 */
package com.jaltatra.ccy.core.util;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 点击输入框以外时收起键盘
 */
public class HidenKeyBoardUtil {

	public static boolean isShouldHideInput(View v, MotionEvent event) {
		if (v instanceof EditText) {
			int[] l = new int[2];
			v.getLocationInWindow(l);
			float x = event.getX(), y = event.getY();
			// Window coordinates are compared with getX/getY, so the event must be
			// window-relative; points on the border count as outside.
			return !(x > l[0] && x < l[0] + v.getWidth() && y > l[1] && y < l[1] + v.getHeight());
		}
		return false;
	}
}
