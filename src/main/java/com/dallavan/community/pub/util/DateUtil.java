/*
 * Converts between date strings, Date objects and millisecond timestamps with SimpleDateFormat
 * patterns. It also derives a few values from them: whether a date is not in the future, a date
 * moved by some days, and an age in whole years. Methods that take a pattern string build a new
 * SimpleDateFormat on each call, while the overloads taking a SimpleDateFormat use the caller's
 * instance, such as the shared format and format3 fields. A parse failure comes back as null, 0 or
 * the input string, depending on the method.
 */
package com.dallavan.community.pub.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {
    /**
     * Ready-made patterns for full timestamps and plain dates, for the overloads that take a
     * SimpleDateFormat.
     */
    public static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 按格式把字符串解析为时间，解析失败返回 null
     */
    public static Date getDateTime(String format, String time) {
        try {
            // parse reads from the start and ignores trailing text, so "yyyy-MM-dd" accepts a full
            // timestamp. SimpleDateFormat is lenient by default, so month 13 rolls into January of
            // the next year instead of failing.
            return new SimpleDateFormat(format).parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 按格式把时间转为字符串
     */
    public static String getTimeByDate(String format, Date date) {
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * 按格式把字符串解析为毫秒数，为空或解析失败返回 0
     */
    public static long getTimeByString(SimpleDateFormat format, String time) {
        if (time == null || time.length() == 0) {
            return 0;
        }
        try {
            // Text with no parseable leading date raises ParseException, which is caught and
            // turned into 0.
            return format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 按格式把毫秒数转为字符串
     */
    public static String getDateTime(SimpleDateFormat format, long time) {
        return format.format(new Date(time));
    }

    /**
     * 按格式把毫秒数转为字符串
     */
    public static String getDateTime(String format, long time) {
        return new SimpleDateFormat(format).format(new Date(time));
    }

    /**
     * 毫秒数转为 yyyy-MM-dd HH:mm
     */
    public static String getDateTime(long time) {
        return getDateTime("yyyy-MM-dd HH:mm", time);
    }

    /**
     * 日期（yyyy-MM-dd）有效且不晚于今天时返回 true
     */
    public static boolean check(String date) {
        Date d = getDateTime("yyyy-MM-dd", date);
        // d is midnight at the start of that day in the default time zone, so today's date passes
        // and tomorrow's fails.
        return d != null && !d.after(new Date());
    }

    /**
     * 把一种格式的时间字符串转成另一种格式；为空返回 ""，解析失败原样返回
     */
    public static String formatDateStr(String time, String fromFormat, String toFormat) {
        if (time == null || time.length() == 0) {
            return "";
        }
        Date date = getDateTime(fromFormat, time);
        // Unparseable input is handed back unchanged, so "abc" gives "abc" rather than "".
        return date == null ? time : getTimeByDate(toFormat, date);
    }

    /**
     * 毫秒数转为 yyyy-MM-dd
     */
    public static String getBirthDateTime(long time) {
        return getTimeByDate("yyyy-MM-dd", new Date(time));
    }

    /**
     * yyyy-MM-dd 日期字符串转为毫秒数（当天零点），为空或解析失败返回 0
     */
    public static long getUtcTimeByStr(String date) {
        return getTimeByString(new SimpleDateFormat("yyyy-MM-dd"), date);
    }

    /**
     * 按格式把字符串解析为毫秒数，为空或解析失败返回 0
     */
    public static long getDateTime(String time, SimpleDateFormat format) {
        return getTimeByString(format, time);
    }

    /**
     * 日期（yyyy-MM-dd 开头，其后的时间不看）加上 days 天，返回 yyyy-MM-dd；解析失败原样返回
     */
    public static String getDateFromDate(String date, int days) {
        try {
            Calendar calendar = Calendar.getInstance();
            // Only the leading yyyy-MM-dd is read, so a value like "…-02-28 09:30" with days 2 in
            // a leap year gives "…-03-01". Calendar.add carries over into months and years, and a
            // negative days moves backwards.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
            calendar.add(Calendar.DAY_OF_MONTH, days);
            return getTimeByDate("yyyy-MM-dd", calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }

    /**
     * 按出生日期（yyyy-MM-dd 开头，其后的时间不看）算到今天的周岁；为空或解析失败返回 0
     */
    public static int getAge(String birth) {
        // Text shorter than 10 characters cannot hold yyyy-MM-dd; the substring keeps only the
        // date part.
        if (birth == null || birth.length() < 10) {
            return 0;
        }
        Date date = getDateTime("yyyy-MM-dd", birth.substring(0, 10));
        if (date == null) {
            return 0;
        }
        Calendar born = Calendar.getInstance();
        born.setTime(date);
        Calendar today = Calendar.getInstance();
        // Example: the years differ by 24, the birthday is month 8 day 15 and today is month 8 day
        // 14. The check below lowers the age to 23.
        int age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        // 今年的生日还没到就少算一岁
        if (today.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // A birth date in the future would give a negative age, so it is clamped to 0.
        return Math.max(age, 0);
    }
}
