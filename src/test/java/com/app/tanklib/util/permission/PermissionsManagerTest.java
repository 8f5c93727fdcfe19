/*
 * Checks both paths of PermissionsManager. A permission already held calls onGranted at once. One
 * that isn't held is asked of the activity, and its outcome arrives only when the activity's
 * onRequestPermissionsResult runs. Recorder keeps the last callback as text so each path can be
 * asserted.
 */
package com.app.tanklib.util.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import com.app.tanklib.activity.BaseActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

// the library's rules, apart from the app's own Application object
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionsManagerTest {

	private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

	/**
	 * result stays null until a callback fires, which lets the second test show that nothing
	 * happened before the answer.
	 */
	static class Recorder extends PermissionsResultAction {
		String result;

		@Override
		public void onGranted() {
			result = "granted";
		}

		@Override
		public void onDenied(String permission) {
			result = "denied " + permission;
		}
	}

	@Test
	public void grantedPermissionCallsOnGrantedAtOnce() {
		BaseActivityTest.Sample activity = Robolectric.buildActivity(BaseActivityTest.Sample.class).setup().get();
		shadowOf(activity.getApplication()).grantPermissions(PHONE);
		Recorder action = new Recorder();
		// Granted beforehand, so the callback fires during this call.
		PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, new String[] { PHONE }, action);
		assertEquals("granted", action.result);
	}

	@Test
	public void refusalReachesOnDeniedThroughTheActivity() {
		BaseActivityTest.Sample activity = Robolectric.buildActivity(BaseActivityTest.Sample.class).setup().get();
		shadowOf(activity.getApplication()).denyPermissions(PHONE);
		Recorder action = new Recorder();
		PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, new String[] { PHONE }, action);
		// Null: a denial is reported only after the activity gets the answer.
		assertNull(action.result);

		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(PHONE, request.requestedPermissions[0]);
		// The answer goes in through the activity with the request's own code and must reach the
		// action as onDenied.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("denied " + PHONE, action.result);
	}
}
