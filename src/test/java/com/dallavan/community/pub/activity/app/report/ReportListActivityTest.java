/*
 * Drives the lab and imaging report screens through Robolectric against the stub server that
 * `ServerRule` sets up for a logged-in zhangsan. `openList` starts `ReportActivity`, taps one of
 * its buttons and builds `ReportListActivity` from the captured intent. It waits for rows before
 * handing the list back. Each test then checks the list, its search, or one report opened from a
 * row by title. A row's intent names `LisReportActivity` for lab reports and `RisReportActivity`
 * for imaging.
 */
package com.dallavan.community.pub.activity.app.report;

import static com.dallavan.community.pub.support.ReportSupport.count;
import static com.dallavan.community.pub.support.ReportSupport.first;
import static com.dallavan.community.pub.support.ReportSupport.lastAction;
import static com.dallavan.community.pub.support.ReportSupport.row;
import static com.dallavan.community.pub.support.ReportSupport.search;
import static com.dallavan.community.pub.support.ReportSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.support.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Reports from the Home tab's 报告查询: the lab and imaging lists with their search, and the lab
 * report with its abnormal-value marks.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportListActivityTest {

	/**
	 * The rule is built with `loggedIn("zhangsan")`, so every test here sees that user's reports.
	 */
	@Rule
	public ServerRule server = new ServerRule().loggedIn("zhangsan");

	/** Opens the list behind one of ReportActivity's buttons, as the Home tab opens ReportActivity. */
	static ReportListActivity openList(int button) {
		ReportActivity home = Robolectric.buildActivity(ReportActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)).setup().get();
		// Robolectric records the started intent instead of launching the next screen, so the list
		// is built from that intent.
		home.findViewById(button).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		// Guards against the button opening some other screen before the list is built from the
		// intent.
		assertEquals(ReportListActivity.class.getName(), next.getComponent().getClassName());
		final ReportListActivity list = Robolectric.buildActivity(ReportListActivity.class, next).setup().get();
		// Rows come from the server after `setup`, so callers can only count them once this wait
		// is over.
		waitUntil(() -> count(listView(list)) > 0);
		return list;
	}

	/**
	 * The report list and the card list both use the id `waterDropListView` for their `ListView`.
	 */
	static ListView listView(ReportListActivity activity) {
		return (ListView) activity.findViewById(R.id.waterDropListView);
	}

	static Intent openRow(ReportListActivity list, String title) {
		// `row` finds a visible row by its title text; the click is recorded as the next started
		// activity, not run.
		row(listView(list), title).performClick();
		return shadowOf(list).getNextStartedActivity();
	}

	@Test
	public void labListShowsTheUsersLabReportsAndSearchesThePlatform() {
		ReportListActivity list = openList(R.id.iv_jianyan);
		// Four lab reports exist for zhangsan.
		assertEquals(4, count(listView(list)));
		assertNotNull(row(listView(list), "痰培养及药敏"));

		// The action bar's last action opens the search box.
		lastAction(list.findViewById(R.id.actionbar)).performClick();
		View searchBox = list.findViewById(R.id.searchbox);
		search(searchBox, "城西");
		// The search results sit in their own `ListView` inside the search box, separate from the
		// user's list.
		final ListView results = first(searchBox, ListView.class);
		// The search for 城西 returns two rows from the platform, not from the user's four.
		waitUntil(() -> count(results) == 2);
		assertNotNull(row(results, "尿常规"));
	}

	@Test
	public void searchWithNoResultSaysSo() {
		ReportListActivity list = openList(R.id.iv_jianyan);
		lastAction(list.findViewById(R.id.actionbar)).performClick();
		search(list.findViewById(R.id.searchbox), "不存在的报告");
		// An empty result is reported only by a toast, so the test waits on the latest toast text.
		waitUntil(() -> "搜索数据为空".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void labReportShowsItsHeaderAndResultRows() {
		Intent next = openRow(openList(R.id.iv_jianyan), "血常规");
		assertEquals(LisReportActivity.class.getName(), next.getComponent().getClassName());
		final LisReportActivity report = Robolectric.buildActivity(LisReportActivity.class, next).setup().get();
		final ListView rows = report.listView;
		// The blood count report has five result rows.
		waitUntil(() -> count(rows) == 5);
		// The header's `text1` carries the report title and `text5` the lab that issued it.
		assertEquals("血常规", ((TextView) report.headerView.findViewById(R.id.text1)).getText().toString());
		assertEquals("城东社区卫生服务中心检验科", ((TextView) report.headerView.findViewById(R.id.text5)).getText().toString());
		assertNotNull(row(rows, "血小板计数(PLT)"));

		// a pull down taken back above where it began closes without a refresh
		ViewGroup pull = report.mPullRefreshListView;
		// Y goes 100 → 700 → −500: the finger drags 600 down, then ends 600 above where it began,
		// so the release should not trigger a refresh.
		for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 700},
				{MotionEvent.ACTION_MOVE, -500}, {MotionEvent.ACTION_UP, -500}})
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], 50, step[1], 0));
		// The header's first `TextView` still shows the idle pull label, which shows no refresh
		// began.
		assertEquals("下拉刷新", first(pull.getChildAt(0), TextView.class).getText().toString());
	}

	@Test
	public void abnormalValuesAreMarkedAndRed() {
		Intent next = openRow(openList(R.id.iv_jianyan), "血常规");
		LisReportActivity report = Robolectric.buildActivity(LisReportActivity.class, next).setup().get();
		final ListView rows = report.listView;
		waitUntil(() -> count(rows) == 5);
		// Rows 0 and 2 are out of range and row 1 is normal, so all three display cases are
		// covered.
		TextView high = (TextView) row(rows, 0).findViewById(R.id.value);
		TextView low = (TextView) row(rows, 2).findViewById(R.id.value);
		TextView normal = (TextView) row(rows, 1).findViewById(R.id.value);
		// An abnormal value gets an arrow appended: ↑ for high, ↓ for low.
		assertEquals("11.2↑", high.getText().toString());
		assertEquals("128↓", low.getText().toString());
		assertEquals(Color.RED, high.getCurrentTextColor());
		assertEquals("4.6", normal.getText().toString());
		// The normal colour is read from resources, not a constant, so it matches whatever
		// `R.color.black` resolves to.
		assertEquals(report.getResources().getColor(R.color.black), normal.getCurrentTextColor());
	}

	@Test
	public void imagingReportShowsTheFindings() {
		// The imaging button lists three studies.
		ReportListActivity list = openList(R.id.iv_jiancha);
		assertEquals(3, count(listView(list)));
		Intent next = openRow(list, "胸部正位片");
		assertEquals(RisReportActivity.class.getName(), next.getComponent().getClassName());
		final RisReportActivity report = Robolectric.buildActivity(RisReportActivity.class, next).setup().get();
		// `text10` becoming visible is the sign the findings have loaded, so the text checks wait
		// on it.
		waitUntil(() -> report.findViewById(R.id.text10).getVisibility() == View.VISIBLE);
		assertEquals("两肺未见明显实质性病变", ((TextView) report.findViewById(R.id.text6)).getText().toString());
		assertEquals("城东社区卫生服务中心放射科", ((TextView) report.findViewById(R.id.text2)).getText().toString());
	}
}
