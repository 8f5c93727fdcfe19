/*
 * Opens report details reached from the report screens and checks what they render. The bacteria
 * test reaches LisXiJunReptorActivity through ReportListActivityTest's openList and openRow, waits
 * for its one project, and checks the result colours and the read broadcast. The physical test
 * goes from ReportActivity's exam icon to ReportPhysicalListActivity and searches it. It then
 * opens PhysicalReportActivity and switches from the detail to the summary.
 */
package com.dallavan.community.pub.activity.app.report;

import static com.dallavan.community.pub.activity.app.report.ReportListActivityTest.openList;
import static com.dallavan.community.pub.activity.app.report.ReportListActivityTest.openRow;
import static com.dallavan.community.pub.support.ReportSupport.count;
import static com.dallavan.community.pub.support.ReportSupport.findText;
import static com.dallavan.community.pub.support.ReportSupport.first;
import static com.dallavan.community.pub.support.ReportSupport.lastAction;
import static com.dallavan.community.pub.support.ReportSupport.row;
import static com.dallavan.community.pub.support.ReportSupport.search;
import static com.dallavan.community.pub.support.ReportSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.support.ServerRule;
import com.dallavan.community.pub.view.PhysicalReportView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bacteria report and the physical-exam list with its report. */
@RunWith(RobolectricTestRunner.class)
public class ReportDetailTest {

	@Rule
	public ServerRule server = new ServerRule().loggedIn("zhangsan");

	@Test
	public void bacteriaReportShowsOrganismsAndSensitivityAndIsMarkedRead() {
		Intent next = openRow(openList(R.id.iv_jianyan), "痰培养及药敏");
		// The intent for the 痰培养及药敏 row must target the bacteria screen.
		assertEquals(LisXiJunReptorActivity.class.getName(), next.getComponent().getClassName());
		final LisXiJunReptorActivity report = Robolectric.buildActivity(LisXiJunReptorActivity.class, next).setup().get();
		final LinearLayout projects = (LinearLayout) report.findViewById(R.id.xijunprojectLay);
		// The projects layout is filled after loading, so the colour checks wait for its single
		// child.
		waitUntil(() -> projects.getChildCount() == 1);
		assertNotNull(findText(report.findViewById(R.id.xijundetailLay), "检出肺炎克雷伯菌"));
		TextView resistant = findText(projects, "耐药");
		TextView sensitive = findText(projects, "敏感");
		// Resistant results take the red colour resource and sensitive ones the blue. Comparing
		// against the resources keeps the check tied to those values.
		assertEquals(report.getResources().getColor(R.color.red), resistant.getCurrentTextColor());
		assertEquals(report.getResources().getColor(R.color.blue), sensitive.getCurrentTextColor());
		// an unread report tells the list it was read
		boolean sent = false;
		// Every broadcast the application sent is checked. sent turns true if any carries the read
		// action together with the id extra 104.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			sent |= "com.dallavan.community.pub.app.report.read".equals(i.getAction()) && "104".equals(i.getStringExtra("id"));
		}
		assertTrue(sent);
	}

	@Test
	public void physicalListOpensTheExamReportWithDetailAndSummary() {
		ReportActivity home = Robolectric.buildActivity(ReportActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)).setup().get();
		home.findViewById(R.id.iv_tijian).performClick();
		// The exam icon's intent is taken from the shadow and built as the list screen.
		Intent next = shadowOf(home).getNextStartedActivity();
		final ReportPhysicalListActivity list = Robolectric.buildActivity(ReportPhysicalListActivity.class, next).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.waterDropListView);
		waitUntil(() -> count(rows) == 3);
		// the search shows the platform's matches, each row its own exam
		lastAction(list.findViewById(R.id.actionbar)).performClick();
		View searchBox = list.findViewById(R.id.searchbox);
		search(searchBox, "城西");
		final ListView results = first(searchBox, ListView.class);
		waitUntil(() -> count(results) == 1);
		// The search box lists its own match. The main list still holds its rows afterwards, so
		// the 2024-03-08 row can be opened from it.
		assertNotNull(row(results, "体检时间 2023-05-16"));
		row(rows, "体检时间 2024-03-08").performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(PhysicalReportActivity.class.getName(), open.getComponent().getClassName());

		final PhysicalReportActivity report = Robolectric.buildActivity(PhysicalReportActivity.class, open).setup().get();
		final LinearLayout detail = (LinearLayout) report.findViewById(R.id.ll_detail);
		// Three detail children load. The first is a PhysicalReportView, and one of them holds the
		// raised blood pressure with its arrow.
		waitUntil(() -> detail.getChildCount() == 3);
		assertTrue(detail.getChildAt(0) instanceof PhysicalReportView);
		assertNotNull(findText(detail, "145 mmHg↑"));
		// Tapping the summary tab swaps visibility: the summary shows and the detail is gone.
		report.findViewById(R.id.tv_summary).performClick();
		View summary = report.findViewById(R.id.ll_summary);
		assertEquals(View.VISIBLE, summary.getVisibility());
		assertEquals(View.GONE, detail.getVisibility());
		assertNotNull(findText(summary, "1、血压偏高"));
	}
}
