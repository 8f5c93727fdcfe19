/*
 * Drives the splash screen under Robolectric and checks where it sends the user. With nothing
 * saved it opens GuideActivity, whose entry button leads to LoginActivity and stores "first" as
 * "1". After ReportSupport.login(server, "zhangsan") it opens MainTabActivity directly. runSplash
 * is the shared entry point: it builds LoadingActivity from a MAIN/LAUNCHER intent, advances the
 * main looper's clock past the splash delay and returns the intent the splash started, so each
 * test reads the destination from that intent.
 */
package com.dallavan.community.pub.activity;

import static com.dallavan.community.pub.support.ReportSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.app.tanklib.TPreferences;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.account.LoginActivity;
import com.dallavan.community.pub.activity.guide.GuideActivity;
import com.dallavan.community.pub.support.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's start: the splash sends a first run through the guide to the login, and a saved user
 * straight to the main tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

	/**
	 * A fresh rule for each test; savedUserGoesStraightToTheMainTabs hands it to
	 * ReportSupport.login so the splash finds a stored user.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	/** Launches the splash as the launcher does, lets it run, and answers the screen it opens. */
	static Intent runSplash() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
		// Two seconds on the main looper's clock covers the splash's delay, so the assertion below
		// can expect it to be finishing; with less time its delayed step would not have run yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstRunGoesThroughTheGuideToLogin() {
		Intent next = runSplash();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		// Index 2 is taken as the last guide page, which is the page that holds guide_go_in; the
		// idle lets the pager settle before the click.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.guide_go_in).performClick();

		next = shadowOf(guide).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The guide's click is what records "first" = "1" in TPreferences on the way to login.
		assertEquals("1", TPreferences.getInstance().getStringData("first"));
	}

	@Test
	public void savedUserGoesStraightToTheMainTabs() {
		login(server, "zhangsan");
		Intent next = runSplash();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
	}
}
