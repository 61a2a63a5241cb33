/*
 * Parses and formats with Locale.CHINA, creating a new SimpleDateFormat per call so no formatter
 * is shared between threads.
 */
package com.jaltatra.ccy.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式转换
 */
public class DateUtil {

	public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";
	public static final String dateFormatYMDHM_china = "yyyy年MM月dd日 HH:mm";
	public static final String dateFormatMDHM_china = "MM月dd日 HH:mm";
	public static final String dateFormatMD = "MM-dd";
	public static final String dateFormatHM = "HH:mm";

	public static Date StringToDate(String text, String format) {
		try {
			// Any failure, null text included, returns null instead of throwing.
			return new SimpleDateFormat(format, Locale.CHINA).parse(text);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 把 yyyy-MM-dd HH:mm:ss 的时间转成 format 格式，无法解析时返回空串
	 */
	public static String getStringByFormat(String text, String format) {
		// Input must follow dateFormatYMDHMS; a value missing the seconds fails to parse and
		// yields an empty string.
		Date date = StringToDate(text, dateFormatYMDHMS);
		return date == null ? "" : new SimpleDateFormat(format, Locale.CHINA).format(date);
	}
}
