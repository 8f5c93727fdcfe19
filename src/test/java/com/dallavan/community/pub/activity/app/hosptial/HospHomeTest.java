/*
 * Covers the two home screens that a hospital's detail opens: one whose doctors tab filters by
 * department and searches by name or spelling, and one whose second tab shows the in-hospital
 * guide. openFromDetail builds on HospActivityTest.openDetail: it taps a detail button, checks
 * which screen is started and builds that screen from the intent. tab switches the pager by
 * tapping its indicator, and openDoctorsTab and doctors combine these for the doctor tests. The
 * last test removes a hospital from the server's data so the guide load fails, then puts it back
 * and expects the guide to load when shown again.
 */
package com.dallavan.community.pub.activity.app.hosptial;

import static com.dallavan.community.pub.activity.app.hosptial.HospActivityTest.openDetail;
import static com.dallavan.community.pub.support.ReportSupport.count;
import static com.dallavan.community.pub.support.ReportSupport.findText;
import static com.dallavan.community.pub.support.ReportSupport.row;
import static com.dallavan.community.pub.support.ReportSupport.settle;
import static com.dallavan.community.pub.support.ReportSupport.text;
import static com.dallavan.community.pub.support.ReportSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.doctor.DoctorHomeActivity;
import com.dallavan.community.pub.model.DoctorVo;
import com.dallavan.community.pub.support.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stubserver.StoreSupport;

/**
 * A hospital's home from its detail: 科室医生 (introduction and the doctors with their filters)
 * and 院内导航 (introduction and the guide), switched by their tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class HospHomeTest {

	@Rule
	public ServerRule server = new ServerRule().loggedIn("zhangsan");

	/** Taps the button on the hospital's detail and opens the screen it starts. */
	public static <T extends Activity> T openFromDetail(String hospital, int button, Class<T> screen) {
		HospDetailActivity detail = openDetail(hospital);
		detail.findViewById(button).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		// Fails early if the button starts a different screen, before anything is built from the
		// intent.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Taps the tab with this title, as the user does. */
	public static void tab(Activity screen, String title) {
		((View) findText(screen.findViewById(R.id.pagerindicator), title).getParent()).performClick();
		// The condition is true at once, so this ends at its first check, after the tab tap.
		waitUntil(() -> true);
	}

	public static HosptialHomeTabActivity openDoctorsTab() {
		final HosptialHomeTabActivity home = openFromDetail("城东社区卫生服务中心", R.id.btn_doctors, HosptialHomeTabActivity.class);
		tab(home, "科室医生");
		// Callers start from a doctors list that already has rows.
		waitUntil(() -> count(doctors(home)) > 0);
		return home;
	}

	/**
	 * Looked up on the whole activity, so it finds the doctors list inside the pager once that
	 * page's view exists.
	 */
	public static ListView doctors(Activity home) {
		return (ListView) home.findViewById(R.id.listView);
	}

	@Test
	public void doctorsHomeShowsTheHospitalAndItsIntroductionThenItsDoctors() {
		final HosptialHomeTabActivity home = openFromDetail("城东社区卫生服务中心", R.id.btn_doctors, HosptialHomeTabActivity.class);
		// The header fields fill after the hospital loads.
		waitUntil(() -> text(home.getWindow().getDecorView(), R.id.title).length() > 0);
		assertEquals("城东社区卫生服务中心", text(home.getWindow().getDecorView(), R.id.title));
		assertEquals("城东街道建设路12号", text(home.getWindow().getDecorView(), R.id.address));
		// The introduction shows on the first page before any tab is tapped.
		assertNotNull(findText(home.findViewById(R.id.pager), "设全科、中医科、预防保健科。"));

		tab(home, "科室医生");
		// Page 1 is the doctors page, page 0 the introduction.
		assertEquals(1, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
		final ListView list = doctors(home);
		waitUntil(() -> count(list) > 0);
		assertEquals(4, count(list));
		assertNotNull(findText(row(list, "王建国"), "主任医师"));

		// The tapped doctor must reach DoctorHomeActivity in the vo extra.
		list.performItemClick(row(list, "陈明"), 2, 2);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(DoctorHomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("陈明", ((DoctorVo) next.getSerializableExtra("vo")).name);
	}

	@Test
	public void departmentFilterShowsOnlyThatDepartmentsDoctors() {
		HosptialHomeTabActivity home = openDoctorsTab();
		final Spinner depts = (Spinner) home.findViewById(R.id.dept_spinner);
		assertEquals(4, depts.getCount()); // 全部科室, 全科, 中医科, 预防保健科
		// Position 2 is 中医科, which has one doctor, 陈明.
		depts.setSelection(2);
		final ListView list = doctors(home);
		waitUntil(() -> count(list) == 1);
		assertNotNull(row(list, "陈明"));

		// Going back to position 0 restores all four doctors.
		depts.setSelection(0);
		waitUntil(() -> count(list) == 4);
	}

	@Test
	public void searchFindsDoctorsByNameOrSpellingAndSaysWhenNoneMatch() {
		HosptialHomeTabActivity home = openDoctorsTab();
		final ListView list = doctors(home);
		EditText box = (EditText) home.findViewById(R.id.et_search);
		box.setText("李秀兰");
		home.findViewById(R.id.btn_search).performClick();
		// An exact name gives one row.
		waitUntil(() -> count(list) == 1);
		assertNotNull(row(list, "李秀兰"));

		box.setText("zhang");
		// The keyboard's search action runs the same search as the button, and the spelling zhang
		// matches only 张丽华.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil(() -> count(list) == 1 && findText(row(list, 0), "张丽华") != null);

		box.setText("不存在的医生");
		home.findViewById(R.id.btn_search).performClick();
		// A search with no match empties the list and shows the no-result message in the pager.
		waitUntil(() -> count(list) == 0 && findText(home.findViewById(R.id.pager), "没有找到相关医生") != null);
	}

	@Test
	public void guideHomeSwitchesFromTheIntroductionToTheGuide() {
		final HosTabActivity home = openFromDetail("城北社区卫生服务中心", R.id.btn_guide, HosTabActivity.class);
		final View pager = home.findViewById(R.id.pager);
		// The guide text is absent while the introduction shows, so the guide content is not in
		// the pager yet.
		waitUntil(() -> findText(pager, "设全科、妇女保健科、超声科。") != null);
		assertEquals("城北社区卫生服务中心", text(home.getWindow().getDecorView(), R.id.title));
		assertNull(findText(pager, "公交 8路湖墅路站下车即到"));

		tab(home, "院内导航");
		assertEquals(1, ((ViewPager) pager).getCurrentItem());
		waitUntil(() -> findText(pager, "公交 8路湖墅路站下车即到") != null);
		assertNotNull(findText(pager, "0571-86100003"));

		// Switching back returns the pager to page 0.
		tab(home, "医院介绍");
		assertEquals(0, ((ViewPager) pager).getCurrentItem());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void guideLoadsAgainWhenShownAfterAFailedLoad() {
		HospDetailActivity detail = openDetail("城北社区卫生服务中心");
		detail.findViewById(R.id.btn_guide).performClick();
		// The intent is taken now, but the screen is built only after the data changes, so its
		// loads see the change.
		Intent next = shadowOf(detail).getNextStartedActivity();
		// Lets the detail's own pending work finish before the hospital disappears.
		settle();
		// the platform does not find the hospital for a while: the loads of both tabs fail
		List<Object> hospitals = (List<Object>) StoreSupport.data(server.server(), "auth/hos/getHospitals");
		int north = 0;
		// Finds the hospital's index by title; if the title is absent, get throws once the index
		// passes the end.
		while (!"城北社区卫生服务中心".equals(((Map<String, Object>) hospitals.get(north)).get("title"))) {
			north++;
		}
		// Removed, not replaced, so the loads of both tabs find no hospital.
		Object hospital = hospitals.remove(north);
		final HosTabActivity home = Robolectric.buildActivity(HosTabActivity.class, next).setup().get();
		tab(home, "院内导航");
		// The traffic field shows the failure text once the guide load has failed.
		waitUntil(() -> "加载失败".equals(text(home.findViewById(R.id.pager), R.id.traffic)));
		// Lets the failed loads finish before the data comes back, so only a later load can find
		// it.
		settle();
		// Put back at the same index, keeping the list's order.
		hospitals.add(north, hospital);

		// Leaving the guide tab and coming back is what must start the new load.
		tab(home, "医院介绍");
		tab(home, "院内导航");
		waitUntil(() -> findText(home.findViewById(R.id.pager), "公交 8路湖墅路站下车即到") != null);
	}
}
