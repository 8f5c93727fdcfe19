package com.selverio.android.common.utils;

import android.util.Log;

/**
 * Log helper of the common library: messages without a tag go under "LogCat".
 */
public class LogCat {

    private static final String TAG = "LogCat";

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
