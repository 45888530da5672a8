/*
 * Formats and splits times given in seconds, except getStringDateFromMilliseconds, which takes
 * milliseconds. Each method builds a new SimpleDateFormat or Calendar in the default time zone and
 * locale, so results follow the device settings.
 */
package com.brivobex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期格式化。除getStringDateFromMilliseconds外，时间参数都以秒为单位
 */
public class DateUtil {
	private static final String[] WEEKS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	private static final String[] MONTHS = { "一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月",
			"十二月" };

	private static String format(String pattern, long seconds) {
		// Seconds times 1000 gives the milliseconds Date expects.
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
	}

	/** 取年(0)、月(1，从1开始)、日(2) */
	public static int cutTime(long seconds, int part) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(seconds * 1000);
		// Any part other than 0 or 1 falls through to day of month.
		switch (part) {
		case 0:
			return c.get(Calendar.YEAR);
		case 1:
			return c.get(Calendar.MONTH) + 1;
		default:
			return c.get(Calendar.DAY_OF_MONTH);
		}
	}

	public static String getStringDate(long seconds) {
		return format("yyyy-MM-dd", seconds);
	}

	public static String getDateTimeyyyyMMddHHmmss(long seconds) {
		return format("yyyy-MM-dd HH:mm:ss", seconds);
	}

	public static String getHourDate(Long seconds) {
		return format("HH:mm", seconds);
	}

	public static String getYear(long seconds) {
		return String.valueOf(cutTime(seconds, 0));
	}

	public static String getMouth(long seconds) {
		return String.valueOf(cutTime(seconds, 1));
	}

	public static String getDay(long seconds) {
		return String.valueOf(cutTime(seconds, 2));
	}

	public static String getWeek(long seconds) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(seconds * 1000);
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes WEEKS starting at
		// Sunday.
		return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** 月份数字转成“一月”等 */
	public static String GetMounthByCode(String month) {
		try {
			// For example 3 maps to the third entry; text that is not a number or lies outside 1
			// to 12 is returned unchanged.
			return MONTHS[Integer.parseInt(month) - 1];
		} catch (RuntimeException e) {
			return month;
		}
	}

	/** 毫秒转成“yyyy-MM-dd HH:mm” */
	public static String getStringDateFromMilliseconds(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	/** 解析“yyyy-M-d H:m:s”，返回秒 */
	public static long getMillisecondsFromString(String time) {
		try {
			// Single-letter fields accept one or two digits, so both padded and unpadded text
			// parse; the milliseconds are divided down to seconds, and a parse failure returns 0.
			return new SimpleDateFormat("yyyy-M-d H:m:s").parse(time).getTime() / 1000;
		} catch (ParseException e) {
			return 0;
		}
	}
}
