/*
 * One shared manager, reached through getInstance, keeps the actions still waiting for an answer.
 * A request sorts each permission into undeclared, already granted or to be asked. It reports the
 * first two to the action at once and queues the action only when a dialog goes out.
 * notifyPermissionsChange then feeds each answer to the queued actions and drops those that are
 * settled. Both methods are synchronized on the manager, which owns the queue.
 */
package com.app.tanklib.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Asks for the permissions an action needs, only those not yet granted, and settles the action
 * when the user has answered. The answer reaches it through notifyPermissionsChange, which the
 * library's BaseActivity calls from onRequestPermissionsResult.
 */
public class PermissionsManager {

	/**
	 * notifyPermissionsChange does not check this code; every answer it is given goes to the
	 * queue.
	 */
	private static final int REQUEST_CODE = 0x7a1;

	private static PermissionsManager instance;

	private final List<PermissionsResultAction> pendingActions = new ArrayList<PermissionsResultAction>();

	public static synchronized PermissionsManager getInstance() {
		if (instance == null) {
			instance = new PermissionsManager();
		}
		return instance;
	}

	public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
			PermissionsResultAction action) {
		if (activity == null) {
			return;
		}
		List<String> declared = declaredPermissions(activity);
		List<String> toAsk = new ArrayList<String>();
		if (action != null) {
			// Registering all names before any result stops the first granted one from settling
			// the action while others remain.
			action.registerPermissions(permissions);
		}
		for (String permission : permissions) {
			if (!declared.contains(permission)) {
				if (action != null) {
					action.onResult(permission, Permissions.NOT_FOUND);
				}
			} else if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
				if (action != null) {
					action.onResult(permission, Permissions.GRANTED);
				}
			} else {
				toAsk.add(permission);
			}
		}
		// With nothing to ask, the action is settled by the results above or, for an empty array,
		// not at all.
		if (toAsk.isEmpty()) {
			return;
		}
		if (action != null) {
			pendingActions.add(action);
		}
		ActivityCompat.requestPermissions(activity, toAsk.toArray(new String[toAsk.size()]), REQUEST_CODE);
	}

	/** The user's answer: the permissions asked for and, for each, PERMISSION_GRANTED or not. */
	public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
		// Empty arrays, as after a cancelled dialog, settle nothing.
		int size = Math.min(permissions.length, results.length);
		for (int i = 0; i < size; i++) {
			Permissions state = results[i] == PackageManager.PERMISSION_GRANTED ? Permissions.GRANTED : Permissions.DENIED;
			Iterator<PermissionsResultAction> it = pendingActions.iterator();
			while (it.hasNext()) {
				PermissionsResultAction action = it.next();
				if (action.waitsFor(permissions[i]) && action.onResult(permissions[i], state)) {
					it.remove();
				}
			}
		}
	}

	private static List<String> declaredPermissions(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_PERMISSIONS);
			if (info.requestedPermissions != null) {
				return Arrays.asList(info.requestedPermissions);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// With no declared list, every permission is reported as NOT_FOUND.
		return new ArrayList<String>();
	}
}
