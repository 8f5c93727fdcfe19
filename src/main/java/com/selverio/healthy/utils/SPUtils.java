/*
 * Wraps Android SharedPreferences in static helpers over three private preference files: one for
 * standard values and boolean flags, one holding a single last-commit time, and one, step_count,
 * holding per-key day strings. Every setter opens its file and writes with commit(). Every getter
 * returns "" or false when the key is absent. clearAllStepDate blanks each key in the step_count
 * file instead of removing it.
 */
package com.selverio.healthy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

public class SPUtils {

    /**
     * Each name selects a separate preferences file, so the same key can be used in two files
     * without clashing.
     */
    private static final String STANDARD = "standard";
    private static final String LAST_COMMIT = "lastCommit";
    private static final String STEP_COUNT = "step_count";

    /*
     * 设置标准版上下限值的
     * */
    public static void setStandardValue(Context context, String key, String value) {
        SharedPreferences preferences=context.getSharedPreferences(STANDARD, Context.MODE_PRIVATE);
        // commit() writes on the calling thread, so the value is stored before this method
        // returns.
        preferences.edit().putString(key,value).commit();
    }
    public static void setBooleanValue(Context context, String key, boolean value) {
        SharedPreferences preferences=context.getSharedPreferences(STANDARD, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(key,value).commit();
    }
    public static String getStandardValue(Context context, String key) {
        SharedPreferences preferences=context.getSharedPreferences(STANDARD, Context.MODE_PRIVATE);
        // A key that was never set yields "".
        String mLowerVaule = preferences.getString(key, "");
        return mLowerVaule;
    }
    public static boolean getBooleanValue(Context context, String key) {
        SharedPreferences preferences=context.getSharedPreferences(STANDARD, Context.MODE_PRIVATE);
        // A flag that was never set reads as false.
        return preferences.getBoolean(key,false);
    }

    /*
    * 设置上次提交日期时间
    * */
    public static void setLastCommit(Context context, String value) {
        SharedPreferences preferences=context.getSharedPreferences(LAST_COMMIT, Context.MODE_PRIVATE);
        // The key "lasttime" is fixed, so each call overwrites the previous value.
        preferences.edit().putString("lasttime",value).commit();
    }
    public static String getLastCommit(Context context) {
        SharedPreferences preferences=context.getSharedPreferences(LAST_COMMIT, Context.MODE_PRIVATE);
        return preferences.getString("lasttime", "");
    }
    public static void setDayDate(Context context, String key, String value) {
        SharedPreferences preferences=context.getSharedPreferences(STEP_COUNT, Context.MODE_PRIVATE);
        preferences.edit().putString(key,value).commit();
    }
    public static String getDayDate(Context context, String key) {
        SharedPreferences preferences=context.getSharedPreferences(STEP_COUNT, Context.MODE_PRIVATE);
        String mDateString = preferences.getString(key, "");
        return mDateString;
    }
    /**
     * Keys are not removed: each existing key is overwritten with "", so getDayDate then returns
     * "" for it, the same as for a key that was never stored.
     */
    public static void clearAllStepDate(Context context) {
        SharedPreferences preferences=context.getSharedPreferences(STEP_COUNT, Context.MODE_PRIVATE);
        Map<String, ?> map = preferences.getAll();
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            // Keys in SharedPreferences are strings, so this cast holds. Each key is written with
            // its own commit, so clearing five keys means five separate writes.
            String key = (String) entry.getKey();
            setDayDate(context,key,"");
        }
    }
}
