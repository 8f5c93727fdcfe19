/*
 * Writes info messages under one tag, but only when BuildConfig.DEBUG is true; String.valueOf
 * turns a null message into "null".
 */
package com.dallavan.community.pub.util;

import android.util.Log;

import com.dallavan.community.pub.BuildConfig;

/**
 * 调试日志，仅 DEBUG 构建输出
 */
public class LogUtil {
    public static final String TAG = "mhealthp";

    public static void i(String msg) {
        if (BuildConfig.DEBUG) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
