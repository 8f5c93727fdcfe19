package com.app.tanklib.util.permission;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * What to do once permissions are settled: onGranted when every one asked for is granted, else
 * onDenied with the first one refused. Either is called once, on the main thread.
 */
public abstract class PermissionsResultAction {

	private final Set<String> pending = new HashSet<String>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean done;

	public abstract void onGranted();

	public abstract void onDenied(String permission);

	void registerPermissions(String[] permissions) {
		Collections.addAll(pending, permissions);
	}

	boolean waitsFor(String permission) {
		return pending.contains(permission);
	}

	/**
	 * Takes the state of one permission; answers true once the action has been settled. A
	 * permission the app does not declare (NOT_FOUND) can never be granted, so it counts as
	 * refused.
	 */
	synchronized boolean onResult(final String permission, Permissions result) {
		if (done) {
			return true;
		}
		pending.remove(permission);
		if (result == Permissions.GRANTED) {
			if (pending.isEmpty()) {
				done = true;
				post(new Runnable() {
					@Override
					public void run() {
						onGranted();
					}
				});
			}
		} else {
			done = true;
			post(new Runnable() {
				@Override
				public void run() {
					onDenied(permission);
				}
			});
		}
		return done;
	}

	private void post(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			handler.post(runnable);
		}
	}
}
