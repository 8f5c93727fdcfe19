package com.app.tanklib.time;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class JudgeDate {

	/**
	 * True when the whole of date is a real date in the pattern (no day 30 of February, no month
	 * 13, nothing left over).
	 */
	public static boolean isDate(String date, String pattern) {
		if (date == null || pattern == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		return format.parse(date, position) != null && position.getIndex() == date.length()
				&& date.length() == pattern.length();
	}
}
