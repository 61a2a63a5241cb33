/*
 * Checks push alias text and leaves network availability to NetworkUtil.
 */
package com.jaltatra.ccy.core.util;

import java.util.regex.Pattern;

import android.content.Context;

/**
 * 推送别名校验与网络状态
 */
public class ExampleUtil {

	/**
	 * 别名只能是数字、字母、下划线和汉字
	 */
	public static boolean isValidTagAndAlias(String s) {
		// Empty strings pass, a hyphen is also allowed, and null fails.
		return s != null && Pattern.matches("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$", s);
	}

	public static boolean isConnected(Context context) {
		return NetworkUtil.checkNetWorkIsAvailable(context);
	}
}
