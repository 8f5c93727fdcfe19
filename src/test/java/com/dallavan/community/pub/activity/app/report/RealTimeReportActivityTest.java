/*
 * Walks the real-time report path. The header button of the lab list opened by
 * ReportListActivityTest.openList starts RealTimeReportActivity with type 1.
 * ChooseHospitalActivity then fills in the hospital, a scan result fills in the report number, and
 * submit opens RealTimeReportResultActivity, whose row opens LisReportActivity. Each started
 * activity is read off its starter's shadow and built from that intent, so the intent can be
 * checked before the next screen runs.
 */
package com.dallavan.community.pub.activity.app.report;

import static com.dallavan.community.pub.activity.app.report.ReportListActivityTest.openList;
import static com.dallavan.community.pub.support.ReportSupport.count;
import static com.dallavan.community.pub.support.ReportSupport.row;
import static com.dallavan.community.pub.support.ReportSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.support.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The real-time report: choose the hospital, scan the report number, see and open the result. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeReportActivityTest {

	@Rule
	public ServerRule server = new ServerRule().loggedIn("zhangsan");

	/** The lab list's header button opens the real-time screen with the list's type. */
	private RealTimeReportActivity openRealTime() {
		ReportListActivity list = openList(R.id.iv_jianyan);
		ListView listView = ReportListActivityTest.listView(list);
		// The search button sits in one of the adapter's rows, so a view is built for each
		// position until one has btn_search, and only that first one is clicked.
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			View button = listView.getAdapter().getView(i, null, listView).findViewById(R.id.btn_search);
			if (button != null) {
				button.performClick();
				break;
			}
		}
		Intent next = shadowOf(list).getNextStartedActivity();
		// Opening the list with the lab icon must carry through as type 1.
		assertEquals("1", next.getStringExtra("type"));
		return Robolectric.buildActivity(RealTimeReportActivity.class, next).setup().get();
	}

	/** Picks the hospital on ChooseHospitalActivity, opened from the real-time screen. */
	private void chooseHospital(RealTimeReportActivity realTime, String name) {
		// layout1 opens the hospital picker.
		realTime.findViewById(R.id.layout1).performClick();
		Intent next = shadowOf(realTime).getNextStartedActivity();
		assertEquals(ChooseHospitalActivity.class.getName(), next.getComponent().getClassName());
		final ChooseHospitalActivity choose = Robolectric.buildActivity(ChooseHospitalActivity.class, next).setup().get();
		// the user grants the location permission the screen asks for
		choose.onRequestPermissionsResult(1,
				new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
				new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		// The four hospitals load after the permission result. Clicking the named row must both
		// fill text1 on the real-time screen and finish the picker.
		final ListView hospitals = (ListView) choose.findViewById(R.id.listView);
		waitUntil(() -> count(hospitals) == 4);
		row(hospitals, name).performClick();
		waitUntil(() -> name.equals(((TextView) realTime.findViewById(R.id.text1)).getText().toString()));
		assertTrue(choose.isFinishing());
	}

	@Test
	public void choosingAHospitalFillsItIn() {
		chooseHospital(openRealTime(), "城南社区卫生服务中心");
	}

	@Test
	public void scannedNumberFindsTheReportAndOpensIt() {
		final RealTimeReportActivity realTime = openRealTime();
		chooseHospital(realTime, "城南社区卫生服务中心");

		realTime.findViewById(R.id.right2).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(realTime).getNextStartedActivityForResult();
		assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
		// Clearing the started activities drops the scan intent, so the later wait only sees what
		// submit starts.
		shadowOf(realTime).clearNextStartedActivities();
		// The scan result is handed back by hand under the result extra the scanner sets, and
		// text2 must show it.
		shadowOf(realTime).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "LIS20240401001"));
		assertEquals("LIS20240401001", ((TextView) realTime.findViewById(R.id.text2)).getText().toString());

		realTime.findViewById(R.id.submit).performClick();
		// A one-element array lets the lambda keep the intent it found, since a lambda can only
		// assign through an effectively final local.
		final Intent[] result = new Intent[1];
		waitUntil(() -> (result[0] = shadowOf(realTime).getNextStartedActivity()) != null);
		assertEquals(RealTimeReportResultActivity.class.getName(), result[0].getComponent().getClassName());
		RealTimeReportResultActivity list = Robolectric.buildActivity(RealTimeReportResultActivity.class, result[0]).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.waterDropListView);
		// The count is checked without waiting, so the row must already be there when setup
		// returns.
		assertEquals(1, count(rows));
		row(rows, "C反应蛋白+血沉").performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(LisReportActivity.class.getName(), open.getComponent().getClassName());
	}
}
