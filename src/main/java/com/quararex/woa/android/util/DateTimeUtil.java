/*
 * Formats a Date as a 14-digit local-time stamp, creating a new SimpleDateFormat on each call so
 * no instance is shared between threads.
 */
package com.quararex.woa.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具类
 */
public class DateTimeUtil {

	/**
	 * 转成 yyyyMMddHHmmss，例如 2012-03-05 14:07:09 得到 "20120305140709"
	 */
	public static String date2dateTime(Date date) {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date);
	}
}
