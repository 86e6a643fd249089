/*
 * Turns text into a Date with the given SimpleDateFormat pattern, building a new formatter on
 * every call so no instance is shared between callers.
 */
package com.dratabex.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * 按 pattern 解析日期
	 */
	public static Date parse(String text, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(text);
	}
}
