/*
 * Exercises the visit-history screens against a ServerRule session that is already logged in.
 * setUp builds DiagnosisActivity and waits until its list holds three year groups; each test then
 * goes from there into search, the year view, a visit's detail or the comment screen. openVisit is
 * the shared path into DiagnosisDetailActivity: it clicks a visit by its diagnosis text inside the
 * 2024 group and builds the activity from the intent that click started. Results of the comment
 * screen are handed back to the detail through the shadow's receiveResult.
 */
package com.dallavan.community.pub.activity.app.diagnosis;

import static com.dallavan.community.pub.support.ReportSupport.childWith;
import static com.dallavan.community.pub.support.ReportSupport.count;
import static com.dallavan.community.pub.support.ReportSupport.findText;
import static com.dallavan.community.pub.support.ReportSupport.first;
import static com.dallavan.community.pub.support.ReportSupport.lastAction;
import static com.dallavan.community.pub.support.ReportSupport.row;
import static com.dallavan.community.pub.support.ReportSupport.search;
import static com.dallavan.community.pub.support.ReportSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.report.LisReportActivity;
import com.dallavan.community.pub.support.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Visit history from the Home tab's 就诊历史: the list and its search, a visit, a year, a comment. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisActivityTest {

	/**
	 * Every screen here loads its data from this rule's server, as the session's user.
	 */
	@Rule
	public ServerRule server = new ServerRule().loggedIn("zhangsan");

	/**
	 * Both fields are rebuilt in setUp for each test; groups is the history list of year groups
	 * that the helpers search.
	 */
	private DiagnosisActivity history;
	private ListView groups;

	@Before
	public void setUp() {
		history = Robolectric.buildActivity(DiagnosisActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DiagnosisActivity.class)).setup().get();
		groups = (ListView) history.findViewById(R.id.waterDropListView);
		// The history loads asynchronously, so each test starts only after three groups are
		// present; asserting earlier would see an empty list.
		waitUntil(() -> count(groups) == 3);
	}

	/** Opens the visit whose diagnosis is given, from its year's group in the history list. */
	private DiagnosisDetailActivity openVisit(String diagnosis) {
		// The group is found by its year text and the visit by its diagnosis text among
		// centerView's children, so the lookup does not depend on row positions.
		childWith(row(groups, "2024").findViewById(R.id.centerView), diagnosis).performClick();
		// getNextStartedActivity removes the intent it returns, so a second openVisit in the same
		// test gets only its own start.
		Intent next = shadowOf(history).getNextStartedActivity();
		assertEquals(DiagnosisDetailActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(DiagnosisDetailActivity.class, next).setup().get();
	}

	@Test
	public void listShowsVisitsByYearAndSearchFindsByDepartment() {
		// The first group is 2024, with three visits shown inline and its more link visible; the
		// second group has no more link.
		View year2024 = row(groups, 0);
		assertEquals("2024", ((TextView) year2024.findViewById(R.id.groupdate)).getText().toString());
		assertEquals(3, ((LinearLayout) year2024.findViewById(R.id.centerView)).getChildCount());
		assertEquals(View.VISIBLE, year2024.findViewById(R.id.moreLayout).getVisibility());
		assertEquals(View.GONE, row(groups, 1).findViewById(R.id.moreLayout).getVisibility());

		// The search opens from the action bar's last action, and its result list is found inside
		// the search box by type rather than by id.
		lastAction(history.findViewById(R.id.actionbar)).performClick();
		View searchBox = history.findViewById(R.id.searchbox);
		search(searchBox, "口腔科");
		final ListView results = first(searchBox, ListView.class);
		// Searching the department 口腔科 narrows the results to a single row, the 慢性牙周炎 visit.
		waitUntil(() -> count(results) == 1);
		assertNotNull(row(results, "慢性牙周炎"));
	}

	@Test
	public void yearViewListsAllVisitsOfThatYear() {
		// The more link passes the group's year as the "year" extra. The year view then lists five
		// visits for 2024, two more than the history shows inline.
		row(groups, 0).findViewById(R.id.moreLayout).performClick();
		Intent next = shadowOf(history).getNextStartedActivity();
		assertEquals("2024", next.getStringExtra("year"));
		DiagnosisYearActivity year = Robolectric.buildActivity(DiagnosisYearActivity.class, next).setup().get();
		final ListView rows = (ListView) year.findViewById(R.id.waterDropListView);
		waitUntil(() -> count(rows) == 5);
		row(rows, "脂肪肝").performClick();
		assertEquals(DiagnosisDetailActivity.class.getName(),
				shadowOf(year).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void visitDetailShowsAdviceReportsAndMedicines() {
		final DiagnosisDetailActivity detail = openVisit("急性上呼吸道感染");
		final LinearLayout medicines = (LinearLayout) detail.findViewById(R.id.ll_medicines);
		// The medicines load after the screen is built, so the test waits for both rows before it
		// reads the advice text.
		waitUntil(() -> medicines.getChildCount() == 2);
		assertNotNull(findText(detail.findViewById(R.id.tv_comment), "多饮水"));
		assertNotNull(findText(medicines, "连花清瘟胶囊"));

		// A second visit, found by its own diagnosis, carries two report rows; clicking one of
		// them must start LisReportActivity.
		DiagnosisDetailActivity withReports = openVisit("血常规复查");
		final LinearLayout reports = (LinearLayout) withReports.findViewById(R.id.ll_reports);
		waitUntil(() -> reports.getChildCount() == 2);
		childWith(reports, "肝功能").performClick();
		Intent open = shadowOf(withReports).getNextStartedActivity();
		assertEquals(LisReportActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void commentOnAVisitIsSentOnceAndShownDone() {
		DiagnosisDetailActivity detail = openVisit("急性上呼吸道感染");
		detail.findViewById(R.id.bt_comment).performClick();
		// The comment screen is started for a result, so its request comes from the for-result
		// queue, not from getNextStartedActivity.
		ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(CommemtActivity.class.getName(), request.intent.getComponent().getClassName());

		final CommemtActivity comment = Robolectric.buildActivity(CommemtActivity.class, request.intent).setup().get();
		((RadioButton) comment.findViewById(R.id.rb1)).setChecked(true);
		((EditText) comment.findViewById(R.id.et_desc)).setText("医生很耐心");
		// The counter shows the typed length against the 150-character limit, so the
		// five-character text gives 5/150.
		assertEquals("5/150", ((TextView) comment.findViewById(R.id.tv_number)).getText().toString());
		comment.findViewById(R.id.bt_comment).performClick();
		// Sending is asynchronous: the screen finishes with RESULT_OK only after the server
		// accepts the comment.
		waitUntil(comment::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());

		// Once RESULT_OK is handed back, the detail relabels its button 已评价 and disables it.
		shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, null);
		Button done = (Button) detail.findViewById(R.id.bt_comment);
		assertEquals("已评价", done.getText().toString());
		assertFalse(done.isEnabled());

		// the platform keeps the comment: a second one on the same visit is refused
		final CommemtActivity again = Robolectric.buildActivity(CommemtActivity.class, request.intent).setup().get();
		((RadioButton) again.findViewById(R.id.rb3)).setChecked(true);
		// The same request intent is reused, so this second comment targets the same visit; the
		// server refuses it with a toast and the screen stays open.
		again.findViewById(R.id.bt_comment).performClick();
		waitUntil(() -> "本次就诊已评价".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void lowScoreCommentRefusesAnEmptyText() {
		DiagnosisDetailActivity detail = openVisit("急性上呼吸道感染");
		detail.findViewById(R.id.bt_comment).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
		CommemtActivity comment = Robolectric.buildActivity(CommemtActivity.class, intent).setup().get();
		((RadioButton) comment.findViewById(R.id.rb4)).setChecked(true);
		// With rb4 checked and the text left empty, the send is refused at once by a toast. No
		// wait is needed and the screen does not finish.
		comment.findViewById(R.id.bt_comment).performClick();
		assertEquals("请填写留言或建议", ShadowToast.getTextOfLatestToast());
		assertFalse(comment.isFinishing());
	}
}
