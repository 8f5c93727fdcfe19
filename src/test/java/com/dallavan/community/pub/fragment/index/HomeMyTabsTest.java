/*
 * Starts the app the way the launcher does, through LoadingActivity, and follows it to the main
 * screen or the login screen. It then checks that each Home and My tab entry opens the expected
 * screen, and that logging out clears the user. setUp clears the static
 * AppApplication.moudelConfigVo, and tests wait for it to be loaded again before using the module
 * entries. Robolectric only records started Intents, so each opened screen is taken with
 * started(...) and built by hand from that Intent. The last test recreates the main screen and
 * counts its tab views.
 */
package com.dallavan.community.pub.fragment.index;

import static com.dallavan.community.pub.support.AppointSupport.started;
import static com.dallavan.community.pub.support.ReportSupport.count;
import static com.dallavan.community.pub.support.ReportSupport.login;
import static com.dallavan.community.pub.support.ReportSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.LoadingActivity;
import com.dallavan.community.pub.activity.MainTabActivity;
import com.dallavan.community.pub.activity.account.LoginActivity;
import com.dallavan.community.pub.activity.app.appoint.AppointHistoryActivity;
import com.dallavan.community.pub.activity.app.appoint.AppointHosActivity;
import com.dallavan.community.pub.activity.app.chat.activity.ChatActivity;
import com.dallavan.community.pub.activity.app.diagnosis.DiagnosisActivity;
import com.dallavan.community.pub.activity.app.healthfile.HealthFileActivity;
import com.dallavan.community.pub.activity.app.hosptial.HospActivity;
import com.dallavan.community.pub.activity.app.immunity.ImmunityHospActivity;
import com.dallavan.community.pub.activity.app.medicineservice.MedicineServiceActivity;
import com.dallavan.community.pub.activity.app.news.NewsActivity;
import com.dallavan.community.pub.activity.app.onedaylist.OneDay1Activity;
import com.dallavan.community.pub.activity.app.payment.PMPayTypeActivity;
import com.dallavan.community.pub.activity.app.recharge.HospitalRechargeActivity;
import com.dallavan.community.pub.activity.app.report.ReportActivity;
import com.dallavan.community.pub.activity.app.signfamilydoctor.SignFamilyDoctorActivity;
import com.dallavan.community.pub.activity.app.transformer.TransferTreamentActivity;
import com.dallavan.community.pub.activity.doctordetail.DoctorDetailActivity;
import com.dallavan.community.pub.activity.my.SettingActivity;
import com.dallavan.community.pub.activity.my.cardmanage.MyCardsActivity;
import com.dallavan.community.pub.activity.my.healthremind.HealthRemindActivity;
import com.dallavan.community.pub.activity.my.info.MyInfoActivity;
import com.dallavan.community.pub.activity.my.myfamily.MyFamilyActivity;
import com.dallavan.community.pub.model.consult.DoctorVo;
import com.dallavan.community.pub.support.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The Home and My tabs of the main screen, as the app's start reaches them, and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMyTabsTest {

	/**
	 * A new server rule is made for each test. Users log in inside the tests, after setUp has
	 * cleared the static module config.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	private AppApplication app;

	@Before
	public void setUp() {
		app = (AppApplication) RuntimeEnvironment.getApplication();
		// The static field outlives a test. Without this reset, a value left by an earlier test
		// would satisfy the waits on it at once.
		AppApplication.moudelConfigVo = null;
	}

	/** The splash launched as the launcher does and run to the screen it opens; that screen. */
	private <T extends Activity> T start(Class<T> screen) {
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class,
				new Intent(Intent.ACTION_MAIN).setClass(app, LoadingActivity.class)).setup().get();
		// Two seconds of main-looper time lets the splash run its posted work, including starting
		// the next screen, which started() then picks up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// started(splash, screen) takes the Intent the splash fired for that screen. The screen is
		// built from it, so it gets the same extras.
		return Robolectric.buildActivity(screen, started(splash, screen)).setup().get();
	}

	/** The user saved as a login saves one, at a new start of the app (not yet read back). */
	private void savedUser(String username) {
		login(server, username);
		// Clearing the in-memory user leaves only what the login stored, so the app has to read it
		// back as it would at a new start.
		app.loginUser = null;
	}

	/** Clicks the entry and starts the screen it opened with that Intent, as the system would. */
	private static Intent open(Activity from, android.view.View entry, Class<? extends Activity> screen) {
		entry.performClick();
		Intent intent = started(from, screen);
		// The built screen is not kept. Building it checks that the screen starts with the Intent
		// it was given.
		Robolectric.buildActivity(screen, intent).setup();
		return intent;
	}

	@Test
	public void homeTabShowsTheFamilyDoctorAndEachEntryOpensItsScreen() {
		savedUser("zhangsan");
		final MainTabActivity main = start(MainTabActivity.class);
		final TextView doctor = (TextView) main.findViewById(R.id.tv_doctorname);
		// The test waits for both the doctor's name and the module config, because the entries
		// checked below depend on both having loaded.
		waitUntil(() -> "王建国".equals(doctor.getText().toString()) && AppApplication.moudelConfigVo != null);
		assertEquals("城东社区卫生服务中心", ((TextView) main.findViewById(R.id.tv_doctorteam)).getText().toString());

		Class<?>[] screens = {HospActivity.class, ImmunityHospActivity.class, MyCardsActivity.class, ReportActivity.class,
				DiagnosisActivity.class, NewsActivity.class, PMPayTypeActivity.class, HospitalRechargeActivity.class,
				OneDay1Activity.class, SignFamilyDoctorActivity.class, ChatActivity.class, MedicineServiceActivity.class};
		ViewGroup apps = (ViewGroup) main.findViewById(R.id.wl_app);
		// wl_app has one child per module, in the same order as screens, so child i is clicked and
		// compared with screens[i].
		assertEquals(screens.length, apps.getChildCount());
		for (int i = 0; i < screens.length; i++) {
			Intent intent = open(main, apps.getChildAt(i), screens[i].asSubclass(Activity.class));
			if (screens[i] == ImmunityHospActivity.class) {
				// From Home the immunization screen gets business = 1; the same screen opened from
				// the My tab gets 2.
				assertEquals(1, intent.getIntExtra("business", 0));
			}
		}
		open(main, main.findViewById(R.id.rl_appoint), AppointHosActivity.class);
		open(main, main.findViewById(R.id.rl_file), HealthFileActivity.class);
		Intent intent = open(main, main.findViewById(R.id.rl_mydoctor), DoctorDetailActivity.class);
		// The family-doctor entry sends the doctor as a serialized DoctorVo under the key
		// doctorVo.
		assertEquals("101", ((DoctorVo) intent.getSerializableExtra("doctorVo")).doctorId);

		// the health news lists what the doctors published
		apps.getChildAt(5).performClick();
		// Child 5 is NewsActivity in screens. A second click gives a fresh Intent to build the
		// screen whose list is checked.
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, started(main, NewsActivity.class)).setup().get();
		final ListView list = (ListView) news.findViewById(R.id.listView);
		waitUntil(() -> count(list) == 5);
	}

	@Test
	public void aFreshLoginOpensTheModuleEntriesToo() {
		// With first set to 1 and no user logged in yet, the splash opens LoginActivity, which
		// start() needs.
		TPreferences.getInstance().setStringData("first", "1");
		final LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.username)).setText("zhangsan");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.login).performClick();
		// A successful login finishes the login screen and starts MainTabActivity. The first entry
		// is clicked at once, without waiting for moudelConfigVo, and still opens HospActivity.
		waitUntil(login::isFinishing);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, started(login, MainTabActivity.class)).setup().get();
		((ViewGroup) main.findViewById(R.id.wl_app)).getChildAt(0).performClick();
		started(main, HospActivity.class);
	}

	@Test
	public void myTabEntriesOpenTheirScreensAndSettingLogsOut() {
		savedUser("zhangsan");
		MainTabActivity main = start(MainTabActivity.class);
		main.findViewById(R.id.tab_my).performClick();
		waitUntil(() -> AppApplication.moudelConfigVo != null);
		// The My tab shows the user's name once the module config has loaded.
		assertEquals("张三", ((TextView) main.findViewById(R.id.name)).getText().toString());

		int[] rows = {R.id.rl_fillinformation, R.id.rl_my_appoint, R.id.rl_my_immunity, R.id.rl_healthremind,
				R.id.rlCardManage, R.id.rlMyFamily, R.id.rlTransferTreament, R.id.rl_setting};
		Class<?>[] screens = {MyInfoActivity.class, AppointHistoryActivity.class, ImmunityHospActivity.class,
				HealthRemindActivity.class, MyCardsActivity.class, MyFamilyActivity.class, TransferTreamentActivity.class,
				SettingActivity.class};
		// rows.length - 1 leaves out rl_setting. That entry is opened separately below so the
		// logout can be driven on the built settings screen.
		for (int i = 0; i < rows.length - 1; i++) {
			Intent intent = open(main, main.findViewById(rows[i]), screens[i].asSubclass(Activity.class));
			if (screens[i] == ImmunityHospActivity.class) {
				assertEquals(2, intent.getIntExtra("business", 0));
			}
		}

		main.findViewById(R.id.rl_setting).performClick();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, started(main, SettingActivity.class)).setup().get();
		setting.findViewById(R.id.bt_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		// Running the main looper's pending work makes sure the logout has started the login
		// screen and finished the main screen before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		// Logging out opens LoginActivity, finishes the main screen, and removes the user both
		// from the app and from the loginUser preference.
		started(setting, LoginActivity.class);
		assertTrue(main.isFinishing());
		assertNull(app.getLoginUser());
		assertNull(TPreferences.getInstance().getStringData("loginUser"));
	}

	@Test
	public void aRecreatedMainScreenShowsOneCopyOfEachTab() {
		savedUser("zhangsan");
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class,
				new Intent(app, MainTabActivity.class)).setup();
		controller.get().findViewById(R.id.tab_my).performClick();
		controller.recreate(); // e.g. the phone turned
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = (ViewGroup) controller.get().findViewById(R.id.realtabcontent);
		// Each tab's view sits in realtabcontent. After recreation the already-opened 我的 must not
		// be added a second time, and only one view is visible.
		int shown = 0;
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i).getVisibility() == View.VISIBLE)
				shown++;
		assertEquals(2, content.getChildCount()); // 首页 and 我的, each once
		assertEquals(1, shown);
	}
}
