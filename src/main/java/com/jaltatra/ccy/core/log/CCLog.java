/*
 * Error logging helpers. String.valueOf turns a null message into "null", and the one-argument
 * form uses the tag "ccy".
 */
package com.jaltatra.ccy.core.log;

import android.util.Log;

/**
 * 日志
 */
public class CCLog {

	private static final String TAG = "ccy";

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
