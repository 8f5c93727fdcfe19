package com.app.tanklib;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

/**
 * The library's Application: keeps the app's own services in serviceMap, where getSystemService
 * finds them by name before it asks the system.
 */
public abstract class AppApplication extends Application {

	protected HashMap<String, Object> serviceMap = new HashMap<String, Object>();

	private static int widthPixels;

	/** The app's short name: names its preferences file and its log lines. */
	public abstract String getTag();

	@Override
	public void onCreate() {
		super.onCreate();
		AppContext.setContext(this);
		widthPixels = getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public Object getSystemService(String name) {
		if (serviceMap != null && serviceMap.containsKey(name)) {
			return serviceMap.get(name);
		}
		return super.getSystemService(name);
	}

	public static int getWidthPixels() {
		if (widthPixels <= 0 && AppContext.getContext() != null) {
			widthPixels = AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
		}
		return widthPixels;
	}

	/**
	 * The phone's device id when the system gives it, else the ANDROID_ID, else a random id.
	 */
	@SuppressWarnings("deprecation")
	public String getSysDeviceId(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (Exception e) {
			// no permission or no phone: fall back below
		}
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (id == null || id.length() == 0) {
			id = UUID.randomUUID().toString().replace("-", "");
		}
		return id;
	}

	/**
	 * The app's folder for saved files, ending with a separator; made when missing.
	 */
	public String getStoreDir() {
		File base = getExternalFilesDir(null);
		if (base == null) {
			base = getFilesDir();
		}
		File dir = new File(base, getTag());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + File.separator;
	}
}
