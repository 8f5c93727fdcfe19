package com.app.tanklib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved key/value strings. Setting null removes the key.
 */
public class TPreferences {

	private SharedPreferences preferences;

	public TPreferences(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		String name = app instanceof AppApplication ? ((AppApplication) app).getTag() : "tanklib";
		preferences = app.getSharedPreferences(name + "_preferences", Context.MODE_PRIVATE);
	}

	public static TPreferences getInstance() {
		Context localContext = AppContext.getContext();
		TPreferences pre = (TPreferences) localContext.getSystemService("com.dallavan.app.preferences");
		if (pre == null) {
			pre = (TPreferences) localContext.getApplicationContext().getSystemService("com.dallavan.app.preferences");
		}
		if (pre == null)
			throw new IllegalStateException("preferences not available");
		return pre;
	}

	public String getStringData(String key) {
		return preferences.getString(key, null);
	}

	public void setStringData(String key, String value) {
		if (value == null) {
			preferences.edit().remove(key).commit();
		} else {
			preferences.edit().putString(key, value).commit();
		}
	}
}
