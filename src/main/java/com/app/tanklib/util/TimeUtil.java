/*
 * Formats the current moment in the default time zone, as a date or as date and time, with a new
 * formatter on each call.
 */
package com.app.tanklib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	/** Today as yyyy-MM-dd. */
	public static String getNowDay() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/** Now as yyyy-MM-dd HH:mm:ss. */
	public static String getNowDay1() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
