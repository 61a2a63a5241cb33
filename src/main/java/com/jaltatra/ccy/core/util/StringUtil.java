/*
 * String checks, parsing, phone masking and partial colouring.
 */
package com.jaltatra.ccy.core.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 字符串工具
 */
public class StringUtil {

	public static final String EMPTY = "";

	public static boolean isEmpty(String s) {
		// Example: null, "  " and "null" are empty; "NULL" is not.
		return s == null || s.trim().length() == 0 || "null".equals(s);
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * 非数字返回 0
	 */
	public static int parseInt(String s) {
		try {
			// Spaces are trimmed; null, decimals and out-of-range text give 0, the same result as
			// a real "0".
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 手机号后四位
	 */
	public static String getLast4(String s) {
		if (s == null) {
			return EMPTY;
		}
		// Strings of four characters or fewer come back whole.
		return s.length() > 4 ? s.substring(s.length() - 4) : s;
	}

	/**
	 * 隐藏手机号中间四位
	 */
	public static String getPswMobile(String mobile) {
		// Null, or anything shorter than 11 characters, is returned as it is.
		if (mobile == null || mobile.length() < 11) {
			return mobile;
		}
		// Example: "12345678901" becomes "123****8901"; text longer than 11 characters keeps
		// everything from index 7.
		return mobile.substring(0, 3) + "****" + mobile.substring(7);
	}

	public static String getUTF8XMLString(String s) {
		if (s == null) {
			return null;
		}
		try {
			return new String(s.getBytes("UTF-8"), "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/**
	 * 将 str 中的 part 部分改变颜色后显示
	 */
	public static void onChageTextColor(Context ctx, TextView view, String str, String part) {
		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		// Only the first match is coloured, always in red; ctx is not used.
		int start = str.indexOf(part);
		if (start >= 0) {
			builder.setSpan(new ForegroundColorSpan(Color.RED), start, start + part.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		view.setText(builder);
	}
}
