package com.app.tanklib.util;

import android.util.Log;

/**
 * The library's log: writes only while debug is on.
 */
public class AppLogger {

	private static final String TAG = "AppLogger";

	private static boolean debug = false;

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static void i(String msg) {
		if (debug) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		if (debug) {
			Log.e(TAG, String.valueOf(msg));
		}
	}
}
