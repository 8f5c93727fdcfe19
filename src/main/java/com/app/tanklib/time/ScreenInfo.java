package com.app.tanklib.time;

import android.app.Activity;
import android.util.DisplayMetrics;

/** The size of the screen an activity shows on. */
public class ScreenInfo {

	private final int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		height = metrics.heightPixels;
	}

	public int getHeight() {
		return height;
	}
}
