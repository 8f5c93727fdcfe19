/*
 * Keeps a static reference to the running application, set in onCreate, and refreshes the static
 * screen width, height and density from the application context's display metrics each time
 * getInstance is called.
 */
package com.dallavan.community.pub.activity.app.chat.base;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

public class MyApplication extends Application {
	public MyApplication mContext;
	private static MyApplication mInstance;
	public static int screenWidth;
	public static int screenHeight;
	public static float screenDensity;

	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	/**
	 * Returns null if called before onCreate has run, though the screen fields are still filled
	 * from the given context.
	 */
	public static MyApplication getInstance(Context context) {
		initScreenSize(context);
		return mInstance;
	}

	private static void initScreenSize(Context context) {
		DisplayMetrics curMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
		screenWidth = curMetrics.widthPixels;
		screenHeight = curMetrics.heightPixels;
		screenDensity = curMetrics.density;
	}
}
