/*
 * Checks, on the JVM under Robolectric, what the Service tab of MainTabActivity opens. setUp logs
 * zhangsan in against the server that ServerRule runs, loads that user's module switches into
 * AppApplication, builds the activity and switches to the Service tab. Each test then clicks a
 * tile and takes the Intent it started from the activity's shadow. The health-check tile starts
 * its screen only after background work, so those tests poll with waitUntil before reading the
 * Intent, then check the ranges saved through SPUtils and the user sent along.
 */
package com.dallavan.community.pub.fragment.index;

import static com.dallavan.community.pub.support.ReportSupport.login;
import static com.dallavan.community.pub.support.ReportSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.app.tanklib.http.BsoftNameValuePair;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.MainTabActivity;
import com.dallavan.community.pub.activity.app.healthtool.CalculateActivity;
import com.dallavan.community.pub.activity.app.healthtool.HealthToolActivity;
import com.dallavan.community.pub.activity.app.healthtool.body.BodyTestMainActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.account.LoginUser;
import com.dallavan.community.pub.model.account.MoudelConfigVo;
import com.dallavan.community.pub.support.ServerRule;
import com.selverio.healthy.AijkApi2;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.utils.HealthyValue;
import com.selverio.healthy.utils.SPUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

/**
 * The Service tab of the main screen and what its tiles open.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceFragmentTest {

	/**
	 * The rule's before() runs ahead of setUp, so the server is up and HttpApi.url points at it
	 * when login and the moduleConfig request below run.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	private MainTabActivity main;

	@Before
	public void setUp() {
		LoginUser user = login(server, "zhangsan");
		// the module switches, as the app fetches them for a saved user
		AppApplication.moudelConfigVo = (MoudelConfigVo) HttpApi.getInstance().parserData(MoudelConfigVo.class,
				"moduleConfig", new BsoftNameValuePair("sn", user.sn)).data;
		// The module switches are set before the activity is built; setup() then drives it through
		// create, start and resume so its views exist.
		main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// The tile looked up in the assertion only exists once the Service tab's content is shown,
		// so the assertion confirms the tab switch took effect.
		main.findViewById(R.id.tab_service).performClick();
		assertNotNull(main.findViewById(R.id.iv_health_check));
	}

	/**
	 * Takes the next Intent the activity started off the shadow's queue, or null when nothing more
	 * was started.
	 */
	private Intent next() {
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void toolTilesOpenTheirCalculatorAndTheTcmTest() {
		// The order matters: the tile at index i must send type i + 1, e.g. iv_bmi at index 2
		// sends type 3.
		int[] tiles = {R.id.ivYDS, R.id.iv_pregment_check, R.id.iv_bmi, R.id.iv_sexy};
		for (int i = 0; i < tiles.length; i++) {
			main.findViewById(tiles[i]).performClick();
			Intent intent = next();
			assertEquals(CalculateActivity.class.getName(), intent.getComponent().getClassName());
			// The default 0 makes a missing "type" extra fail rather than pass.
			assertEquals(i + 1, intent.getIntExtra("type", 0));
		}
		main.findViewById(R.id.iv_health_all).performClick();
		assertEquals(BodyTestMainActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void healthMonitoringTakesTheUsersRangesThenOpensTheHealthTools() {
		main.findViewById(R.id.iv_health_check).performClick();
		final Intent[] started = new Intent[1];
		// The lambda cannot assign a local, so it stores into a one-slot array; the loop idles the
		// main looper until an Intent appears or 15 seconds pass.
		waitUntil(() -> (started[0] = next()) != null);
		// the stand-in's ranges are now the user's
		assertEquals("8000", SPUtils.getStandardValue(main, HealthyValue.JKJC_STEP_TARGET));
		assertEquals("7.8", SPUtils.getStandardValue(main, HealthyValue.JKJC_POSTPRANDIAL_BLOOD_UPPER));
		assertEquals("140", SPUtils.getStandardValue(main, HealthyValue.JKJC_SYSTOLIC_UPPER));
		// Resolving through the package manager finds the target activity even when the Intent
		// names no component outright.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started[0], 0);
		assertEquals(HealthToolActivity.class.getName(), info.activityInfo.name);
	}

	@Test
	public void healthMonitoringSendsTheBirthdayOnA24HourClock() {
		// zhangsan was born at midnight of 1990-01-01, China time
		TimeZone zone = TimeZone.getDefault();
		// The birthday is formatted in the default time zone, so it is pinned to Shanghai for the
		// expected midnight and restored in finally so later tests keep the JVM's zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			main.findViewById(R.id.iv_health_check).performClick();
			final Intent[] started = new Intent[1];
			waitUntil(() -> (started[0] = next()) != null);
			UpdateBean user = (UpdateBean) started[0].getSerializableExtra(AijkApi2.EXTRA_USER);
			// Midnight tells the clocks apart: a 24-hour pattern prints 00:00:00, a 12-hour one
			// would print 12:00:00.
			assertEquals("1990-01-01 00:00:00", user.birthday);
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
