/*
 * Turns dates into text in the device's default locale, building a new SimpleDateFormat on each
 * call.
 */
package com.selverio.android.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates as text; a date alone reads yyyy-MM-dd.
 */
public class DateFormatUtils {

    public static final String DATE = "yyyy-MM-dd";

    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE, Locale.getDefault()).format(date);
    }

    /**
     * millis counts from the epoch; for example, 0 with DATE gives 1970-01-01 where the default
     * time zone is UTC.
     */
    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
