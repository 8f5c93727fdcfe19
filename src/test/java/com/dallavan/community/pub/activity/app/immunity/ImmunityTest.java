/*
 * Tests the vaccination screens. chooseHospital opens the hospital choice with a business value,
 * replies to its location request through the permission callback and waits for four hospitals.
 * With business 1 a hospital leads to the number screen, where a successful take closes both
 * screens and opens the records, and a used-up source only toasts. With business 2 a hospital
 * leads straight to the records. The last test replies to the location request with empty arrays.
 */
package com.dallavan.community.pub.activity.app.immunity;

import static com.dallavan.community.pub.support.AppointSupport.next;
import static com.dallavan.community.pub.support.ReportSupport.count;
import static com.dallavan.community.pub.support.ReportSupport.findText;
import static com.dallavan.community.pub.support.ReportSupport.row;
import static com.dallavan.community.pub.support.ReportSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseListActivity;
import com.dallavan.community.pub.support.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Vaccinations: choosing the vaccination point, taking a number there (Home tab 计免取号) and my
 * vaccination records (My tab).
 */
@RunWith(RobolectricTestRunner.class)
public class ImmunityTest {

	@Rule
	public ServerRule server = new ServerRule().loggedIn("zhangsan");

	@Test
	public void takingANumberAtAHospitalAddsItToMyRecords() {
		// Business 1 leads from a hospital to the number screen.
		ImmunityHospActivity hosp = chooseHospital(1);
		row(list(hosp), "城东社区卫生服务中心").performClick();
		ImmunityNumActivity num = next(hosp, ImmunityNumActivity.class);
		// Four number sources at this hospital.
		waitUntil(() -> count(list(num)) == 4);

		row(list(num), "一类疫苗（免费）").findViewById(R.id.tv_take).performClick();
		// After a successful take both screens finish, and the records screen is started from the
		// number screen.
		waitUntil(num::isFinishing);
		waitUntil(hosp::isFinishing);
		ImmunityMyActivity my = next(num, ImmunityMyActivity.class);
		waitUntil(() -> count(list(my)) == 3);
		// The row showing 22 must carry the vaccine taken and its hospital.
		assertNotNull(findText(row(list(my), "22"), "一类疫苗（免费）"));
		assertNotNull(findText(row(list(my), "22"), "城东社区卫生服务中心"));
	}

	@Test
	public void aSourceWithNoNumbersLeftIsRefused() {
		ImmunityHospActivity hosp = chooseHospital(1);
		row(list(hosp), "城东社区卫生服务中心").performClick();
		ImmunityNumActivity num = next(hosp, ImmunityNumActivity.class);
		waitUntil(() -> count(list(num)) == 4);

		row(list(num), "成人疫苗").findViewById(R.id.tv_take).performClick();
		// The refusal appears as a toast, and the number screen stays open.
		waitUntil(() -> "该号源已取完".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(num.isFinishing());
	}

	@Test
	public void myRecordsAreThoseAtTheChosenHospital() {
		// Business 2 leads from a hospital straight to the records, without the number screen.
		ImmunityHospActivity hosp = chooseHospital(2);
		row(list(hosp), "城西社区卫生服务中心").performClick();
		ImmunityMyActivity my = next(hosp, ImmunityMyActivity.class);
		waitUntil(() -> count(list(my)) == 1);
		assertNotNull(findText(row(list(my), 0), "狂犬疫苗"));
		assertNotNull(findText(row(list(my), 0), "张三"));
	}

	/** Opens the hospital choice as its entry does, with the location permission granted. */
	private static ImmunityHospActivity chooseHospital(int business) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImmunityHospActivity.class);
		intent.putExtra("business", business);
		ImmunityHospActivity hosp = Robolectric.buildActivity(ImmunityHospActivity.class, intent).setup().get();
		// Request code 1, both location permissions granted.
		hosp.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		waitUntil(() -> count(list(hosp)) == 4);
		return hosp;
	}

	/** The screen's list (while loading it is swapped out of the layout). */
	private static ListView list(BaseListActivity activity) {
		return activity.listView;
	}

	@Test
	public void aLocationRequestThatComesBackCancelledShowsTheToastNotACrash() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImmunityHospActivity.class);
		intent.putExtra("business", 1);
		ImmunityHospActivity hosp = Robolectric.buildActivity(ImmunityHospActivity.class, intent).setup().get();
		// Empty permission and result arrays; the screen must answer with the failure toast rather
		// than read their first element.
		hosp.onRequestPermissionsResult(1, new String[0], new int[0]); // the request was cancelled
		assertEquals(hosp.getString(R.string.request_location_permission_fail), ShadowToast.getTextOfLatestToast());
	}
}
