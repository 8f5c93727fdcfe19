/*
 * Checks that a BaseActivity finishes when its close action is broadcast and ignores other
 * actions. Sample is the smallest such subclass, and other tests reuse it.
 */
package com.app.tanklib.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// the library's rules, apart from the app's own Application object
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {

	@Test
	public void closeBroadcastFinishesTheActivity() {
		Sample activity = Robolectric.buildActivity(Sample.class).setup().get();
		// An unrelated action must leave the activity running.
		activity.sendBroadcast(new Intent("com.app.tanklib.test.other"));
		// The broadcast is delivered through the main looper, so the looper has to be run before
		// isFinishing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		activity.sendBroadcast(new Intent(Sample.CLOSE));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	/** The smallest BaseActivity: closes on CLOSE. */
	public static class Sample extends BaseActivity {

		/**
		 * The action getCloseAction reports, which the test broadcasts to close the activity.
		 */
		static final String CLOSE = "com.app.tanklib.test.close";

		@Override
		public String getCloseAction() {
			return CLOSE;
		}

		/**
		 * The remaining overrides return empty or zero values, since only the close action matters
		 * here.
		 */
		@Override
		public String getSSOLoginAction() {
			return "";
		}

		@Override
		public void loginDiglog(Intent intent) {
		}

		@Override
		public int getCenterTitleColor() {
			return 0;
		}

		@Override
		public int getActionBarBg() {
			return 0;
		}

		@Override
		public void findView() {
		}
	}
}
