/*
 * Builds day, week, month and half-year boundaries from a Calendar set to today's midnight and
 * formats them with the DATETIME pattern. It also converts between formatted dates and timestamps
 * in seconds. The month and year stepping methods parse through dateToTimeStamp, so a date that
 * cannot be parsed is shifted from second 0. Each call creates its own SimpleDateFormat, so no
 * formatter is shared between calls.
 */
package cn.com.eldador.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期工具：int型时间为秒，long型时间为毫秒，均为本地时区(timeStampToUTCDate除外)。
 */
public class DateUtils {
	private static final String DATETIME = "yyyy-MM-dd HH:mm:ss";

	private static Calendar startOfToday() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	private static String format(Calendar c) {
		return new SimpleDateFormat(DATETIME, Locale.getDefault()).format(c.getTime());
	}

	// 今天00:00:00的毫秒数
	public static long getStartTimeOfDay() {
		return startOfToday().getTimeInMillis();
	}

	// 今天23:59:59.999的毫秒数
	public static long getEndTimeOfDay() {
		return startOfToday().getTimeInMillis() + 86400000L - 1;
	}

	public static String getStartDatetimeOfDay() {
		return format(startOfToday());
	}

	public static String getEndDatetimeOfDay() {
		Calendar c = startOfToday();
		// Adding 86399 seconds to midnight gives 23:59:59, and the pattern leaves out
		// milliseconds.
		c.add(Calendar.SECOND, 86400 - 1);
		return format(c);
	}

	// 一周前(含今天共7天)的00:00:00
	public static String getOneWeekStartTime() {
		Calendar c = startOfToday();
		// Subtracting 6 days instead of 7 makes the range from this start through today cover
		// seven calendar days.
		c.add(Calendar.DAY_OF_MONTH, -6);
		return format(c);
	}

	// 一个月前的00:00:00
	public static String getOneMonthStartTime() {
		Calendar c = startOfToday();
		// Calendar clamps the day to the target month's length, so the 31st goes to the 30th when
		// the previous month has 30 days.
		c.add(Calendar.MONTH, -1);
		return format(c);
	}

	// 半年前的00:00:00
	public static String getStartDatetimeOfHalfYear() {
		Calendar c = startOfToday();
		c.add(Calendar.MONTH, -6);
		return format(c);
	}

	// 按格式解析日期，返回秒；无法解析时返回0
	public static int dateToTimeStamp(String date, String pattern) {
		try {
			// Milliseconds are divided by 1000 and narrowed to int, and the text is parsed in the
			// default time zone.
			return (int) (new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime() / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	// 按格式解析后移动field若干单位，返回秒
	private static int shift(String date, String pattern, int field, int amount) {
		Calendar c = Calendar.getInstance();
		// Multiplying by 1000L widens to long before the multiply, so second values do not
		// overflow as ints; a failed parse starts from epoch second 0.
		c.setTimeInMillis(dateToTimeStamp(date, pattern) * 1000L);
		c.add(field, amount);
		return (int) (c.getTimeInMillis() / 1000);
	}

	// 上一个月的起始时间(秒)，date形如"yyyy-MM"
	public static int getPreMonth(String date, String pattern) {
		// date must match pattern; a month-only pattern such as yyyy-MM parses to day 1 at 00:00,
		// so the result is day 1 of the previous month.
		return shift(date, pattern, Calendar.MONTH, -1);
	}

	public static int getNextMonth(String date, String pattern) {
		return shift(date, pattern, Calendar.MONTH, 1);
	}

	// 上一年的起始时间(秒)，date形如"yyyy"
	public static int getPreYear(String date, String pattern) {
		return shift(date, pattern, Calendar.YEAR, -1);
	}

	public static int getNextYear(String date, String pattern) {
		return shift(date, pattern, Calendar.YEAR, 1);
	}

	public static String timeStampToDate(int seconds, String pattern) {
		// The seconds are widened before multiplying and formatted in the device's default time
		// zone.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000L));
	}

	public static String timeStampToUTCDate(int seconds, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		// Renders the same instant in UTC, so the text differs from timeStampToDate by the local
		// offset.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(new Date(seconds * 1000L));
	}

	private static Calendar calendar(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}

	// 月份1-12
	public static int getCurrentMonth(Date date) {
		return calendar(date).get(Calendar.MONTH) + 1;
	}

	// 季度1-4
	public static int getSeason(Date date) {
		// Calendar.MONTH counts from 0, so months 0-2 give 1, and October (9) gives 9/3 + 1 = 4.
		return calendar(date).get(Calendar.MONTH) / 3 + 1;
	}

	// 上半年1，下半年2
	public static int getHalfYear(Date date) {
		// Months 0-5 give 1, and months 6-11 give 2.
		return calendar(date).get(Calendar.MONTH) / 6 + 1;
	}

	// 当月第几天
	public static int getDay(Date date) {
		return calendar(date).get(Calendar.DAY_OF_MONTH);
	}
}
