package com.app.tanklib;

import android.content.Context;

/**
 * Holds the running Application, so code without a Context of its own (HttpApi, ModelCache,
 * TPreferences) can reach the services it registers. AppApplication sets it in onCreate.
 */
public class AppContext {

	private static Context context;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context ctx) {
		context = ctx;
	}
}
