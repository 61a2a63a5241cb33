/*
 * Every check returns false for null.
 */
package com.jaltatra.ccy.core.util;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class RegexUtil {

	public static boolean checkNotNull(String s) {
		// Whitespace-only text counts as empty.
		return s != null && s.trim().length() > 0;
	}

	/**
	 * 11 位手机号
	 */
	public static boolean checkTelephone(String s) {
		// Exactly eleven digits starting with 1; spaces or a leading plus fail.
		return s != null && Pattern.matches("^1\\d{10}$", s);
	}

	public static boolean checkStringLength(String s, int max) {
		return s != null && s.length() <= max;
	}

	public static boolean checkStringLengthLess(String s, int max, int min) {
		// Arguments come in the order max, then min; both bounds are inclusive.
		return s != null && s.length() <= max && s.length() >= min;
	}

	/**
	 * 含有特殊字符时返回 true
	 */
	public static boolean stringFilter(String s) {
		// True on the first listed ASCII or full-width punctuation mark; letters, digits, spaces,
		// hyphens and underscores pass.
		return s != null && Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]").matcher(s).find();
	}
}
