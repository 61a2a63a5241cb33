/*
 * Formats and parses Joda DateTime values with fixed patterns held in shared static formatters,
 * and also builds unpadded date strings by hand. The parsing helpers need the exact pattern, and
 * isBeforeNow and isAfterNow build on getDateTime.
 */
package com.jaltatra.ccy.core.util;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TimeUtil {

	private static DateTimeFormatter mmssFormatter = DateTimeFormat
			.forPattern("mm:ss");

	private static DateTimeFormatter hhmmFormatter = DateTimeFormat
			.forPattern("HH:mm");
	private static DateTimeFormatter HHmmssFormatter = DateTimeFormat
			.forPattern("HH:mm:ss");
	private static DateTimeFormatter MMDDFormatter = DateTimeFormat
			.forPattern("MM-dd");

	private static DateTimeFormatter YYMMFormatter = DateTimeFormat
			.forPattern("yyyy-MM-dd HH:mm:ss");

	private static DateTimeFormatter YMDFormatter = DateTimeFormat
					.forPattern("yyyy-MM-dd");

	TimeUtil() {
	}

	DateTime dt = new DateTime();

	/**
	 * Parts are not zero-padded, so month 3, day 5 ends in "-3-5", unlike YMDFormatter's "-03-05".
	 */
	public static String getYMD(DateTime dt) {
		String yy = dt.getYear() + "";
		String mm = dt.getMonthOfYear() + "";
		String dd = dt.getDayOfMonth() + "";
		return yy + "-" + mm + "-" + dd;
	}

	public static String getMMDD(DateTime dt) {
		String mm = dt.getMonthOfYear() + "";
		String dd = dt.getDayOfMonth() + "";
		return mm + "-" + dd;
	}

	/**
	 * Minutes take two digits, so 9:05 prints as "9:05"; an hour of zero prints as "00".
	 */
	public static String getHHMM(DateTime dt) {
		String hh = dt.getHourOfDay() + "";
		String mm = dt.getMinuteOfHour() + "";
		if (dt.getHourOfDay() == 0) {
			hh = "00";
		}
		if (dt.getMinuteOfHour() < 10) {
			mm = "0" + mm;
		}
		return hh + ":" + mm;
	}
	public static DateTime getDateTime(String timeStr) {
		// DateTime.parse throws IllegalArgumentException unless the text matches "yyyy-MM-dd
		// HH:mm:ss" exactly; the result uses the default time zone.
		return DateTime.parse(timeStr, YYMMFormatter);
	}

	public static DateTime getYMDDateTime(String timeStr) {
		return DateTime.parse(timeStr, YMDFormatter);
	}


	/**
	 * timeLong is in milliseconds, and printing it as an instant in UTC turns a duration into
	 * clock time: 3725000 gives "01:02:05". Only hour of day is shown, so a duration of 24 hours
	 * or more wraps around.
	 */
	public static String periodToHHMMss(int timeLong) {
		return HHmmssFormatter.withZone(DateTimeZone.UTC).print(timeLong);

	}

	/**
	 * Prints the instant in the default zone and drops hours, so 3725000 gives "02:05" in a zone
	 * whose offset is a whole number of hours.
	 */
	public static String periodToMMss(int timeLong) {
		return mmssFormatter.print(timeLong);

	}

	/**
	 * time is epoch milliseconds, printed in the default zone.
	 */
	public static String currentTime(long time) {
		return YYMMFormatter.print(time);
	}

	public static String getWeek(DateTime dt) {
		String weekString = "";
		// Joda numbers the days Monday 1 through Sunday 7; the default branch leaves an empty
		// string.
		switch (dt.getDayOfWeek()) {
		case 1:
			weekString = "周一";
			break;
		case 2:
			weekString = "周二";
			break;
		case 3:
			weekString = "周三";
			break;
		case 4:
			weekString = "周四";
			break;
		case 5:
			weekString = "周五";
			break;
		case 6:
			weekString = "周六";
			break;
		case 7:
			weekString = "周日";
			break;
		default:
			break;
		}
		return weekString;
	}

	/**
	 * Throws as getDateTime does on malformed input, and compares against the current system time.
	 */
	public static boolean isBeforeNow(String timeStr) {
		DateTime dt = getDateTime(timeStr);
		return dt.isBeforeNow();
	}

	public static boolean isAfterNow(String timeStr) {
		DateTime dt = getDateTime(timeStr);
		return dt.isAfterNow();
	}

}
