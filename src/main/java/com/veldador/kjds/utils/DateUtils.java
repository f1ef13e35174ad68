/*
 * Date formatting and parsing helpers built on SimpleDateFormat and Calendar. SimpleDateFormat is
 * not thread-safe, so the shared formatters are held per thread in ThreadLocals, while the methods
 * that take a pattern create a new formatter on each call. The parsing methods differ on bad
 * input: toDate and dateFromString return null, while IsToday and IsYesterday throw
 * ParseException.
 */
package com.veldador.kjds.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	public static final String DATE_LONG = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_NORMAL = "yyyyMMdd";
	public static final String DATE_SHORT = "yyyy-MM-dd";
	public static final String MONTH_SHORT = "yyyy-MM";

	/**
	 * Per-thread formatter with the DATE_LONG pattern, used by toDate.
	 */
	private static final ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat(DATE_LONG);
		}
	};

	private static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat(DATE_SHORT);
		}
	};

	/**
	 * 将字符串转位日期类型
	 * 
	 * @param sdate
	 * @return
	 */
	public static Date toDate(String sdate) {
		// Text that does not match DATE_LONG, such as a date without a time, returns null instead
		// of throwing.
		try {
			return dateFormater.get().parse(sdate);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Parses dateString as DATE_SHORT and compares its year and day of year with now, so the time
	 * of day is ignored.
	 */
	public static boolean IsToday(String dateString) throws ParseException {
		Calendar date = Calendar.getInstance();
		date.setTime(new Date(System.currentTimeMillis()));// 设置成当前时间

		Calendar today = Calendar.getInstance();
		today.setTime(getDateFormat().parse(dateString));// 设置成给定时间

		int days = today.get(Calendar.DAY_OF_YEAR) - date.get(Calendar.DAY_OF_YEAR);
		if (today.get(Calendar.YEAR) == date.get(Calendar.YEAR) && days - 0 == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Uses the same comparison against the current moment shifted back one day.
	 */
	public static boolean IsYesterday(String dateString) throws ParseException {
		Calendar date = Calendar.getInstance();
		date.setTime(new Date(System.currentTimeMillis()));// 设置成当前时间
		date.add(Calendar.DAY_OF_YEAR, -1);// 前一天，跨年时年份随之变化

		Calendar today = Calendar.getInstance();
		today.setTime(getDateFormat().parse(dateString));// 设置成给定时间
		int days = today.get(Calendar.DAY_OF_YEAR) - date.get(Calendar.DAY_OF_YEAR);
		if (today.get(Calendar.YEAR) == date.get(Calendar.YEAR) && days == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Lazily creates this thread's DATE_SHORT formatter with Locale.CHINA on first use.
	 */
	public static SimpleDateFormat getDateFormat() {
		if (DateLocal.get() == null) {
			DateLocal.set(new SimpleDateFormat(DATE_SHORT, Locale.CHINA));
		}
		return DateLocal.get();
	}

	/**
	 * Initialized when the class loads, before any static method can call getDateFormat.
	 */
	private static ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<SimpleDateFormat>();

	/** ---------------- 此处为一些对Date的特殊处理函数------------------ */
	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	public static String getNowString() {
		return dateFormat(new Date());
	}

	/**
	 * 以指定的形式格式化日期，默认字符串形式为 yyyy-MM-dd HH:mm:ss
	 * 
	 * @param date
	 *            当值为空是，默认格式化当前时间
	 * @return
	 */
	public static String dateFormat(Date date) {
		return dateFormat(date, DATE_LONG);
	}

	/**
	 * 以指定的形式格式化日期，默认字符串形式为 yyyy-MM-dd HH:mm:ss
	 * 
	 * @param date
	 *            当值为空时，默认格式化当前时间
	 * @param dateFormat
	 *            日期格式字符串形式
	 * @return
	 */
	public static String dateFormat(Date date, String dateFormat) {
		date = (date == null) ? new Date() : date;
		dateFormat = (dateFormat == null || dateFormat.equals("")) ? DATE_LONG : dateFormat;
		// A fresh SimpleDateFormat is made on each call, so any pattern works and nothing is
		// shared across threads.
		SimpleDateFormat format = new SimpleDateFormat(dateFormat);
		return format.format(date);
	}

	/**
	 * 以指定的形式将字符串转换为日期
	 * 
	 * @param dateString
	 *            日期的字符串形式
	 * @param dateFormat
	 *            格式化的形式
	 * @return
	 */
	public static Date dateFromString(String dateString, String dateFormat) {
		// Empty inputs return null before any formatter is built; a parse failure prints the trace
		// and also returns null.
		if (dateString.equals("") || dateFormat.equals("")) {
			return null;
		}
		DateFormat format = new SimpleDateFormat(dateFormat);
		try {
			return format.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 对一个日期加年月日时分秒
	 * 
	 * @param date
	 *            要变化的日期对象
	 * @param field
	 *            要操作的类型 Calendar.YEAR 、 Calendar.MONTH 、Calendar.DATE 、 Calendar.HOUR 、
	 *            Calendar.MINUTE 、Calendar.SECOND
	 * @param amount
	 *            要变化的数值
	 * @return
	 */
	public static Date addOnField(Date date, int field, int amount) {
		// Calendar.add carries into larger fields and clamps smaller ones. Adding 1 MONTH to the
		// 31st gives the last day of a 30-day month, and adding 25 HOUR moves one day and one
		// hour.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(field, amount);
		return cal.getTime();
	}

	/**
	 * 获取日期的某一字段，年、月、日、时、分、秒等
	 * 
	 * @param date
	 *            要取值的Date对象
	 * @param field
	 *            要取的值 Calendar.YEAR、Calendar.MONTH等
	 * @return
	 */
	public static int getFieldOfDate(Date date, int field) {
		// Values come straight from Calendar, so MONTH is zero-based: the fifth month returns 4.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(field);
	}


	/**
	 * 秒级时间戳转 yyyy-MM-dd 日期
	 */
	public static String toYMD(String pubDate) {
		// Treats pubDate as Unix seconds and multiplies by 1000 to get milliseconds. For example,
		// "86400" becomes 86400000 ms, one day after the epoch, formatted in the device time zone.
		java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd");
		long time = Long.valueOf(pubDate).longValue();
		time = Integer.parseInt(pubDate);
		Date date = new Date(time * 1000L);
		String ss = f.format(date);
		return ss;
	}



	/**
	 * Compares the plain text with no parsing, so the two strings must already use the same format
	 * to match.
	 */
	public static boolean isSameDay(String dateString1,String dateString2){
		if(dateString1.equals(dateString2)){
			return true;
		}
		return false;


	}
}
