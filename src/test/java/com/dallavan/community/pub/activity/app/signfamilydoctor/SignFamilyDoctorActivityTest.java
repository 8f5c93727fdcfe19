/*
 * Exercises the family-doctor screen for a user logged in by each test. `open` runs setup and
 * waits for loads to settle. `list` then finds a tab's `RecyclerView` among the attached
 * fragments. The tests cover the 我的医生 tab, the service tab with its per-hospital popup, and the
 * hospital chosen through `PMSelectHospitalActivity`. They check that the chosen hospital is
 * stored and read again by a new instance. A doctor row opens `SignDoctorDetailActivity`. The
 * `controller` field is shared with `tearDown` so the screen is always destroyed.
 */
package com.dallavan.community.pub.activity.app.signfamilydoctor;

import static com.dallavan.community.pub.support.AppointSupport.items;
import static com.dallavan.community.pub.support.AppointSupport.row;
import static com.dallavan.community.pub.support.AppointSupport.started;
import static com.dallavan.community.pub.support.ReportSupport.login;
import static com.dallavan.community.pub.support.ReportSupport.settle;
import static com.dallavan.community.pub.support.ReportSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.payment.PMSelectHospitalActivity;
import com.dallavan.community.pub.fragment.signfamilydoctor.MyDoctorFragment;
import com.dallavan.community.pub.fragment.signfamilydoctor.SignServiceFragment;
import com.dallavan.community.pub.model.my.HosVo;
import com.dallavan.community.pub.support.ServerRule;
import com.dallavan.community.pub.util.LocalDataUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** 预约家医 from the Home tab: the hospital, my doctors, its signing service and a doctor's detail. */
@RunWith(RobolectricTestRunner.class)
public class SignFamilyDoctorActivityTest {

	/**
	 * No user is logged in by the rule; `open` logs in whoever the test names, so one class can
	 * cover users with and without doctors.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Kept so `tearDown` can destroy the screen `open` built; stays null in a test that never
	 * calls `open`.
	 */
	private ActivityController<SignFamilyDoctorActivity> controller;

	@After
	public void tearDown() {
		// the service tab listens on the app-wide EventBus until its screen is destroyed
		if (controller != null) {
			// Destroying the screen ends its fragments' EventBus registration, so a later test's
			// events don't reach this screen.
			controller.pause().stop().destroy();
		}
	}

	/** Opens the screen as the Home tab does, for the user, and lets its loads finish. */
	private SignFamilyDoctorActivity open(String username) {
		// Login must come before `setup`, since the screen loads the user's data as it is created.
		login(server, username);
		controller = Robolectric.buildActivity(SignFamilyDoctorActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SignFamilyDoctorActivity.class)).setup();
		// `settle` lets the pending server replies land before the tabs are inspected.
		settle();
		return controller.get();
	}

	private static RecyclerView list(SignFamilyDoctorActivity screen, Class<? extends Fragment> tab) {
		// Tabs are found by fragment class, not by position, so page order doesn't matter.
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) {
				// `getView` is only non-null once the fragment's view exists; the earlier `settle`
				// is relied on for that.
				return (RecyclerView) f.getView().findViewById(R.id.recyclerview);
			}
		}
		// Fails the test plainly when the fragment manager holds no fragment of that class.
		throw new AssertionError("no tab " + tab.getSimpleName());
	}

	/** The detail screen the tap opened, with its doctor loaded. */
	private static SignDoctorDetailActivity detail(Activity from) {
		// `started` yields the intent the tap launched; the detail is built from it, then `settle`
		// waits for the doctor's data.
		SignDoctorDetailActivity detail = Robolectric.buildActivity(SignDoctorDetailActivity.class,
				started(from, SignDoctorDetailActivity.class)).setup().get();
		settle();
		return detail;
	}

	@Test
	public void myDoctorsListsTheSignedDoctorsAndOpensOne() {
		SignFamilyDoctorActivity screen = open("zhangsan");
		assertEquals("城东社区卫生服务中心", ((TextView) screen.findViewById(R.id.tv_hospital_name)).getText().toString());
		RecyclerView mine = list(screen, MyDoctorFragment.class);
		// zhangsan has two signed doctors, in the order 王建国, 陈明.
		assertEquals(2, items(mine));
		View first = row(mine, 0);
		assertEquals("王建国", text(first, R.id.tvDocName));
		// The service date shows the start and end of the signing joined by 至.
		assertEquals("2024-03-01至2025-02-28", text(first, R.id.tvServiceDate));
		assertEquals("13905710101", text(first, R.id.tvContactNum));
		assertEquals("陈明", text(row(mine, 1), R.id.tvDocName));

		first.performClick();
		SignDoctorDetailActivity detail = detail(screen);
		assertEquals("王建国", text(detail.getWindow().getDecorView(), R.id.tvDocName));
		// Hospital and department are joined by two spaces.
		assertEquals("城东社区卫生服务中心  全科", text(detail.getWindow().getDecorView(), R.id.tvHosAndDept));
		assertTrue(text(detail.getWindow().getDecorView(), R.id.tvIntroduce).contains("慢病"));
	}

	@Test
	public void serviceTabShowsTheHospitalsDoctorsAndItemsAndFollowsTheChosenHospital() {
		SignFamilyDoctorActivity screen = open("zhangsan");
		View picker = screen.findViewById(R.id.rlMoreChild);
		// The hospital picker row is hidden while 我的医生 is the current tab.
		assertEquals(View.GONE, picker.getVisibility());
		// `tv_already_pay` switches to the service tab, which shows the picker.
		screen.findViewById(R.id.tv_already_pay).performClick();
		settle();
		assertEquals(View.VISIBLE, picker.getVisibility());

		RecyclerView service = list(screen, SignServiceFragment.class);
		// Seven mixed rows: index 1 is a doctor, 3 and 4 are service items, and 6 is the
		// hospital's closing note.
		assertEquals(7, items(service));
		View doctor = row(service, 1);
		assertEquals("李秀兰", text(doctor, R.id.tvDocName));
		// A doctor row on the service tab hides its bottom bar.
		assertEquals(View.GONE, doctor.findViewById(R.id.rlBottom).getVisibility());
		View firstItem = row(service, 3);
		assertEquals("基础公共卫生服务", text(firstItem, R.id.tvChangeHos));
		// The divider `vLine2` shows on item 3 but not on item 4, the last item in its group.
		assertEquals(View.VISIBLE, firstItem.findViewById(R.id.vLine2).getVisibility());
		assertEquals(View.GONE, row(service, 4).findViewById(R.id.vLine2).getVisibility());
		View last = row(service, 6);
		assertEquals("城东社区卫生服务中心", text(last, R.id.tvChangeHos));
		assertTrue(text(last, R.id.tvChangeHosDate).startsWith("签约服务以年为周期"));

		doctor.performClick();
		SignDoctorDetailActivity detail = detail(screen);
		assertEquals("李秀兰", text(detail.getWindow().getDecorView(), R.id.tvDocName));

		// the hospital list under the tab picks another hospital's service
		picker.performClick();
		// The picker opens a `PopupWindow`, which is read from the application's shadow rather
		// than the activity.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup hospitals = (ViewGroup) popup.getContentView().findViewById(R.id.llChildList);
		assertEquals(4, hospitals.getChildCount());
		// Tapping the fourth hospital replaces the whole service list with that hospital's one
		// row, which says the service is not yet open.
		hospitals.getChildAt(3).performClick();
		settle();
		assertEquals(1, items(service));
		assertEquals("城南社区卫生服务中心", text(row(service, 0), R.id.tvChangeHos));
		assertTrue(text(row(service, 0), R.id.tvChangeHosDate).contains("暂未开放"));
	}

	@Test
	public void aHospitalPickedInThePickerIsShownAndKeptForTheNextVisit() {
		SignFamilyDoctorActivity screen = open("zhangsan");
		screen.findViewById(R.id.tv_hospital_name).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(PMSelectHospitalActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The hospital picker is launched for a result with `type` "0108".
		assertEquals("0108", pick.intent.getStringExtra("type"));

		HosVo chosen = new HosVo();
		chosen.code = "H002";
		chosen.title = "城西社区卫生服务中心";
		// Stands in for the picker returning: the chosen `HosVo` goes back under the extra "vo"
		// with `RESULT_OK`.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("vo", chosen));
		settle();
		assertEquals("城西社区卫生服务中心", ((TextView) screen.findViewById(R.id.tv_hospital_name)).getText().toString());
		// The choice is stored under the key `SignFamilyDoctorActivity.defaultHos`, which is what
		// a later visit reads.
		assertEquals("H002", LocalDataUtil.getInstance().getDefaultHospital(SignFamilyDoctorActivity.defaultHos).code);

		// the tabs are built again for it
		assertEquals(2, items(list(screen, MyDoctorFragment.class)));

		// A second instance shows the stored hospital straight after `setup`, before any load
		// settles.
		ActivityController<SignFamilyDoctorActivity> again = Robolectric.buildActivity(SignFamilyDoctorActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SignFamilyDoctorActivity.class)).setup();
		assertEquals("城西社区卫生服务中心", ((TextView) again.get().findViewById(R.id.tv_hospital_name)).getText().toString());
		settle();
		// This second screen is not in `controller`, so it is destroyed here rather than in
		// `tearDown`.
		again.pause().stop().destroy();
	}

	@Test
	public void aHospitalPickedFromTheServiceTabReturnsToMyDoctors() {
		SignFamilyDoctorActivity screen = open("zhangsan");
		screen.findViewById(R.id.tv_already_pay).performClick();
		settle();
		View picker = screen.findViewById(R.id.rlMoreChild);
		assertEquals(View.VISIBLE, picker.getVisibility());

		screen.findViewById(R.id.tv_hospital_name).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		HosVo chosen = new HosVo();
		chosen.code = "H002";
		chosen.title = "城西社区卫生服务中心";
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("vo", chosen));
		settle();
		// A hospital picked while on the service tab sends the pager back to page 0 and hides the
		// picker again.
		assertEquals(0, screen.vp_viewpager.getCurrentItem());
		assertEquals(View.GONE, picker.getVisibility());
		// `tv_stay_pay`, the 我的医生 tab label, takes `colorPrimaryDark` as the selected tab.
		assertEquals(screen.getResources().getColor(R.color.colorPrimaryDark),
				((TextView) screen.findViewById(R.id.tv_stay_pay)).getCurrentTextColor());
	}

	@Test
	public void aUserWithoutASignedDoctorHasAnEmptyList() {
		// wangwu has no signed doctor, so the tab's list is empty rather than missing.
		SignFamilyDoctorActivity screen = open("wangwu");
		assertEquals(0, items(list(screen, MyDoctorFragment.class)));
	}
}
