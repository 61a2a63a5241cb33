package com.jaltatra.ccy.core.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class InputUtil {
	/**
	 * 关闭软键盘
	 * 
	 * @param act
	 */
	public static void closeKeybord(Activity act) {
		// The hidden state only takes effect for the window's soft input mode, so a keyboard that
		// is already shown is hidden through the input method manager.
		act.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		InputMethodManager imm = (InputMethodManager) act
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(act.getWindow().getDecorView().getWindowToken(), 0);
	}
}
