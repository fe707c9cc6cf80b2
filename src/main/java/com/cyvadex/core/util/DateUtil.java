/*
 * Parses server date strings by trying the date-time pattern and then the date-only pattern, and
 * compares a date with now.
 */
package com.cyvadex.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具：服务器日期为 yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd
 */
public class DateUtil {

	/**
	 * 解析日期字符串，无法解析时返回null
	 */
	public static Date parse(String date) {
		if (date == null) {
			return null;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
		} catch (ParseException e) {
			try {
				// A date-only string fails the first pattern and is read here as local midnight of
				// that day.
				return new SimpleDateFormat("yyyy-MM-dd").parse(date);
			} catch (ParseException e1) {
				return null;
			}
		}
	}

	/**
	 * 日期是否晚于当前时间
	 */
	public static boolean afterCurrentDate(Date date) {
		// A null date counts as not after now, so an unparsable date never passes.
		return date != null && date.after(new Date());
	}
}
