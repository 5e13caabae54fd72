/*
 * Static date helpers built on SimpleDateFormat, with a new formatter for each call, so no
 * formatter is shared between threads.
 */
package cn.com.briberix.framework.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期与时间工具
 */
public final class DateAndTimeUtil {

	private DateAndTimeUtil() {
	}

	/**
	 * 当前时间(毫秒)
	 */
	public static long clusterTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * 按格式解析日期，无法解析时为null
	 */
	public static Timestamp getTimestamp(String date, String pattern) {
		try {
			// The parsed Date's milliseconds become the Timestamp, and a ParseException yields
			// null rather than an error.
			return new Timestamp(new SimpleDateFormat(pattern).parse(date).getTime());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 按格式输出时间
	 */
	public static String getFormatDate(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}
}
