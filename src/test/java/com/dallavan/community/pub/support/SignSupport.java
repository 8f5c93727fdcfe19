package com.dallavan.community.pub.support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Test support for the family doctor, health file and referral screens: waiting until every
 * AsyncTask has finished and its result reached the screen, also where the result changes nothing
 * a test could wait for (an empty list).
 */
public final class SignSupport {

	private SignSupport() {
	}

	/** Idles the main looper until no AsyncTask runs or waits, twice in a row. */
	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 15000;
		int quiet = 0;
		while (quiet < 2) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
