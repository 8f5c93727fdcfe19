/*
 * Drives the queue flow in Robolectric. openQueue opens MyCardsActivity with the from extra
 * HomeFragment, picks the card, picks the first of four hospitals and returns the HosQueueActivity
 * that follows. Each test starts from that screen. It waits for the server rule's responses before
 * asserting on the my-queue rows, on a refresh after the test edits the served queue data, on the
 * department and sub-department lists that lead to OtherQueueActivity, and on the search box.
 * Every test runs with fine location already granted.
 */
package com.dallavan.community.pub.activity.app.queue;

import static com.dallavan.community.pub.support.AppointSupport.chooseCard;
import static com.dallavan.community.pub.support.AppointSupport.fragment;
import static com.dallavan.community.pub.support.AppointSupport.next;
import static com.dallavan.community.pub.support.ReportSupport.count;
import static com.dallavan.community.pub.support.ReportSupport.findText;
import static com.dallavan.community.pub.support.ReportSupport.first;
import static com.dallavan.community.pub.support.ReportSupport.row;
import static com.dallavan.community.pub.support.ReportSupport.search;
import static com.dallavan.community.pub.support.ReportSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.payment.PMSelectHospitalActivity;
import com.dallavan.community.pub.activity.my.cardmanage.MyCardsActivity;
import com.dallavan.community.pub.fragment.queue.MyQueueFragment;
import com.dallavan.community.pub.fragment.queue.OtherQueueFragment;
import com.dallavan.community.pub.support.AppointSupport;
import com.dallavan.community.pub.support.ServerRule;
import stubserver.StoreSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/**
 * The queue from the Home tab's 排队叫号: a card, then the hospital, then the user's own queue at
 * that hospital and the other departments' queues.
 */
@RunWith(RobolectricTestRunner.class)
public class QueueFlowTest {

	/**
	 * AppointSupport.server() supplies the rule, and its store is what the refresh test edits in
	 * place.
	 */
	@Rule
	public ServerRule server = AppointSupport.server();

	@Before
	public void setUp() {
		// The grant happens before any activity is built, so the hospital screen that openQueue
		// reaches already holds the permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/** 排队叫号 as the Home tab opens it: the card MZ10001, then the hospital 城东. */
	static HosQueueActivity openQueue() {
		Intent home = new Intent(RuntimeEnvironment.getApplication(), MyCardsActivity.class);
		// The from extra set to HomeFragment selects the Home tab's path through the card screen.
		// After chooseCard picks the card, that screen must be finishing.
		home.putExtra("from", "HomeFragment");
		MyCardsActivity cards = chooseCard(home);
		assertTrue(cards.isFinishing());

		// next returns the activity the card screen started, here the hospital picker.
		PMSelectHospitalActivity select = next(cards, PMSelectHospitalActivity.class);
		final ListView hospitals = (ListView) select.findViewById(R.id.lv_listview);
		// The hospital list fills asynchronously, so the click waits for all four rows. Position 0
		// is the hospital every test goes on with.
		waitUntil(() -> count(hospitals) == 4);
		hospitals.performItemClick(null, 0, 0);
		HosQueueActivity queue = next(select, HosQueueActivity.class);
		return queue;
	}

	@Test
	public void myQueueShowsTheCardsQueuesAtTheHospital() {
		// Two rows are expected for this card. The row found by its department name shows the
		// waiting number padded to three digits, the user's own number, the last refresh time and
		// the patient line.
		final HosQueueActivity queue = openQueue();
		// The fragment is attached after the activity is up, so the test waits for it before
		// reading its list.
		waitUntil(() -> fragment(queue, MyQueueFragment.class) != null);
		final ListView mine = (ListView) fragment(queue, MyQueueFragment.class).getView().findViewById(R.id.list);
		waitUntil(() -> count(mine) == 2);
		View first = row(mine, "全科门诊");
		assertEquals("012", ((TextView) first.findViewById(R.id.tv_wait_num)).getText().toString());
		assertEquals("18", ((TextView) first.findViewById(R.id.tv_my_num)).getText().toString());
		assertEquals("09:35", ((TextView) first.findViewById(R.id.tv_last_refresh)).getText().toString());
		assertNotNull(findText(first, "就诊人：张三"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theRefreshIconReloadsMyQueueBeforeAnyTabSwitch() {
		final HosQueueActivity queue = openQueue();
		waitUntil(() -> fragment(queue, MyQueueFragment.class) != null);
		final ListView mine = (ListView) fragment(queue, MyQueueFragment.class).getView().findViewById(R.id.list);
		waitUntil(() -> count(mine) == 2);
		// the department has called the next number since
		for (Object q : (List<Object>) StoreSupport.data(server.server(), "auth/pop/queuecall/queueCallUserInfo")) {
			if ("D01".equals(((Map<String, Object>) q).get("deptid"))) {
				((Map<String, Object>) q).put("currentNum", "13");
			}
		}
		// The refresh icon is pressed while the first tab is still showing. The wait passes once
		// the served 13 shows as 013 in the 全科门诊 row.
		queue.findViewById(R.id.refreshImageView).performClick();
		waitUntil(() -> "013".equals(((TextView) row(mine, "全科门诊").findViewById(R.id.tv_wait_num)).getText().toString()));
	}

	@Test
	public void otherQueuesGoFromDepartmentToItsQueue() {
		final HosQueueActivity queue = openQueue();
		// The second indicator switches to the other-queues fragment.
		queue.findViewById(R.id.tv_indicator2).performClick();
		waitUntil(() -> fragment(queue, OtherQueueFragment.class) != null);
		View other = fragment(queue, OtherQueueFragment.class).getView();
		final ListView depts = (ListView) other.findViewById(R.id.list_dept);
		final ListView subs = (ListView) other.findViewById(R.id.list_subdept);
		// Before any department is clicked, the sub-department list already holds two entries,
		// including 全科门诊.
		waitUntil(() -> count(depts) == 3);
		assertEquals(2, count(subs));
		assertNotNull(row(subs, "全科门诊"));

		// Clicking department position 1 refills the sub-department list so that 检验科 appears. The
		// first sub-department row then opens OtherQueueActivity.
		depts.performItemClick(null, 1, 1);
		assertNotNull(row(subs, "检验科"));
		subs.performItemClick(null, 0, 0);
		final OtherQueueActivity detail = next(queue, OtherQueueActivity.class);
		// The detail texts are filled by a request, so the wait keys on the current number being
		// non-empty. The loading text must be gone by then.
		waitUntil(() -> ((TextView) detail.findViewById(R.id.tvCurrentNum)).getText().length() > 0);
		assertEquals("当前叫号：39", ((TextView) detail.findViewById(R.id.tvCurrentNum)).getText().toString());
		assertEquals("等待人数：11", ((TextView) detail.findViewById(R.id.tvResidueNUm)).getText().toString());
		assertNull(findText(detail.getWindow().getDecorView(), "加载中..."));
	}

	@Test
	public void queueShowsTheChosenHospitalAndSearchesItsDepartments() {
		final HosQueueActivity queue = openQueue();
		// The action bar carries the name of the hospital chosen in openQueue.
		assertNotNull(findText(queue.findViewById(R.id.actionbar), "城东社区卫生服务中心"));
		queue.findViewById(R.id.tv_indicator2).performClick();
		queue.findViewById(R.id.refreshImageView).performClick();
		// The search runs after switching to the second tab and pressing refresh. The single 检验
		// match opens the same detail as the department path, showing 39.
		View searchBox = queue.findViewById(R.id.searchbox);
		search(searchBox, "检验");
		final ListView results = first(searchBox, ListView.class);
		waitUntil(() -> count(results) == 1);
		row(results, "检验科").performClick();
		final OtherQueueActivity detail = next(queue, OtherQueueActivity.class);
		waitUntil(() -> ((TextView) detail.findViewById(R.id.tvCurrentNum)).getText().length() > 0);
		assertEquals("当前叫号：39", ((TextView) detail.findViewById(R.id.tvCurrentNum)).getText().toString());
	}
}
