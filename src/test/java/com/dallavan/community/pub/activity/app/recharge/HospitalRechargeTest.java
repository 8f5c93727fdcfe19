/*
 * Exercises the deposit top-up flow through HospitalRechargeActivity, RechargePayActivity,
 * RechargeHistoryActivity, RechargeBillActivity, ReceiptActivity and the member and organisation
 * pickers. The server rule starts logged in, and some tests switch users with login. open builds
 * the screen and, given a stay number, waits until it is filled in. pay clicks submit and waits
 * until the pay channels show. Whether an order counts as paid follows the static
 * HPayApi.paidForTests flag, which tests set before submitting and unpaid resets after each test.
 * Several tests edit the served data in place before opening a screen, so the change shows in what
 * that screen loads.
 */
package com.dallavan.community.pub.activity.app.recharge;

import static com.dallavan.community.pub.support.AppointSupport.items;
import static com.dallavan.community.pub.support.AppointSupport.next;
import static com.dallavan.community.pub.support.AppointSupport.row;
import static com.dallavan.community.pub.support.AppointSupport.started;
import static com.dallavan.community.pub.support.ReportSupport.count;
import static com.dallavan.community.pub.support.ReportSupport.findText;
import static com.dallavan.community.pub.support.ReportSupport.login;
import static com.dallavan.community.pub.support.ReportSupport.settle;
import static com.dallavan.community.pub.support.ReportSupport.text;
import static com.dallavan.community.pub.support.ReportSupport.texts;
import static com.dallavan.community.pub.support.ReportSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.payment.PMPayFailActivity;
import com.dallavan.community.pub.activity.app.payment.PMPaySuccessActivity;
import com.dallavan.community.pub.activity.app.queue.QueueActivity;
import com.dallavan.community.pub.support.ServerRule;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.healthpay.payment.hpaysdk.HPayApi;
import stubserver.StoreSupport;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预缴金充值 as the Home tab opens it: the patient, the amount, paying, the history, the bill and
 * its receipt.
 */
@RunWith(RobolectricTestRunner.class)
public class HospitalRechargeTest {

	/**
	 * A login(server, ...) call inside a test switches the user for screens opened afterwards.
	 */
	@Rule
	public ServerRule server = new ServerRule().loggedIn("zhangsan");

	@After
	public void unpaid() {
		// The flag is static. Without this reset, a true left over would make the next test's
		// unpaid order succeed.
		HPayApi.paidForTests = false;
	}

	/** The screen as HomeFragment's 预缴金充值 opens it, once the first member's stay shows. */
	static HospitalRechargeActivity open(String stay) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HospitalRechargeActivity.class);
		HospitalRechargeActivity recharge = Robolectric.buildActivity(HospitalRechargeActivity.class, intent).setup().get();
		// A null stay skips the wait. This serves users whose stay is not looked up, or the reopen
		// after a payment.
		if (stay != null) {
			// The stay number arrives from the server after the first member loads, so the caller
			// only gets the screen once et_hospital shows it.
			waitUntil(() -> stay.equals(text(recharge, R.id.et_hospital)));
		}
		return recharge;
	}

	/** The pay screen that 充值 opens, once its pay channels show. */
	static RechargePayActivity pay(HospitalRechargeActivity recharge) {
		recharge.findViewById(R.id.btn_submit).performClick();
		RechargePayActivity pay = next(recharge, RechargePayActivity.class);
		// The channel rows become visible once the pay screen's data has loaded. Waiting on the
		// alipay row keeps tests from clicking channels too early.
		waitUntil(() -> pay.findViewById(R.id.rl_alipay).getVisibility() == View.VISIBLE);
		return pay;
	}

	@Test
	public void anotherMemberIsChosenAndHisDepositPaid() {
		HospitalRechargeActivity recharge = open("ZY2025030101");
		assertEquals("张三", text(recharge, R.id.et_name));
		RecyclerView grid = (RecyclerView) recharge.findViewById(R.id.recyclerview);
		// This user's grid has four items. The last, at index 3, is the entry that opens the
		// member picker.
		assertEquals(4, items(grid));

		row(grid, 3).findViewById(R.id.header).performClick();
		AppointChangePatientActivity change = next(recharge, AppointChangePatientActivity.class);
		GridView members = (GridView) change.findViewById(R.id.gridView);
		// The picker lists five members. Choosing position 3 finishes it, and the main screen
		// reloads the stay, name and organisation for that member, giving ZY2025031008.
		waitUntil(() -> members.getAdapter().getCount() == 5);
		members.performItemClick(null, 3, 3);
		assertTrue(change.isFinishing());
		waitUntil(() -> "ZY2025031008".equals(text(recharge, R.id.et_hospital)));
		assertEquals("李娜", text(recharge, R.id.et_name));
		assertEquals("城东社区卫生服务中心", text(recharge, R.id.tv_org));

		RechargePayActivity pay = pay(recharge);
		pay.findViewById(R.id.rl_alipay).performClick();
		((EditText) pay.findViewById(R.id.et_recharge_money)).setText("800");
		// Set just before submit so this order counts as paid. The pay screen then finishes and
		// starts PMPaySuccessActivity with resultCode 1.
		HPayApi.paidForTests = true;
		pay.findViewById(R.id.btn_submit).performClick();
		waitUntil(pay::isFinishing);
		assertEquals("1", started(pay, PMPaySuccessActivity.class).getStringExtra("resultCode"));

		// the member just paid for is offered first the next time
		assertEquals("李娜", text(open(null), R.id.tvPerson1));
	}

	@Test
	public void payScreenShowsThePatientAndTheAmounts() {
		RechargePayActivity pay = pay(open("ZY2025030101"));
		assertEquals("张三", text(pay, R.id.tv_name));
		// Both amounts are shown with two decimals, and the suggested sum is separate from the
		// stay's total.
		assertEquals("3500.00", text(pay, R.id.tv_all_money));
		assertEquals("500.00", text(pay, R.id.tv_suggest_money));
	}

	@Test
	public void amountIsCheckedAndAnUnpaidOrderFails() {
		RechargePayActivity pay = pay(open("ZY2025030101"));
		EditText money = (EditText) pay.findViewById(R.id.et_recharge_money);
		View submit = pay.findViewById(R.id.btn_submit);

		// The checks come in this order: an empty amount, then 99999999, which is above ten
		// million, then no channel. Weixin is tapped twice, so it ends unselected and the third
		// message shows.
		submit.performClick();
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		money.setText("99999999");
		submit.performClick();
		assertEquals("您最多可以充值1千万", ShadowToast.getTextOfLatestToast());
		money.setText("300");
		pay.findViewById(R.id.rl_weixin).performClick();
		pay.findViewById(R.id.rl_weixin).performClick();
		submit.performClick();
		assertEquals("请先选择支付方式", ShadowToast.getTextOfLatestToast());
		// None of the three rejected submits started an activity.
		assertNull(shadowOf(pay).getNextStartedActivity());

		// A third tap selects weixin again. With paidForTests still false, the order goes out but
		// ends on PMPayFailActivity.
		pay.findViewById(R.id.rl_weixin).performClick();
		submit.performClick();
		waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
		started(pay, PMPayFailActivity.class);
	}

	@Test
	public void withNoPayChannelChosenNoOrderIsMade() {
		RechargePayActivity pay = pay(open("ZY2025030101"));
		((EditText) pay.findViewById(R.id.et_recharge_money)).setText("300");
		// No channel row is ever touched here. settle lets pending work run, so an activity
		// started late would still be caught by the null check.
		pay.findViewById(R.id.btn_submit).performClick();
		assertEquals("请先选择支付方式", ShadowToast.getTextOfLatestToast());
		settle();
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aMemberPickedIntoAShortGridKeepsTheOthersAndOneMoreEntry() {
		// This user's grid has three items: two members and the more-members entry.
		login(server, "lisi");
		HospitalRechargeActivity recharge = open(null);
		RecyclerView grid = (RecyclerView) recharge.findViewById(R.id.recyclerview);
		waitUntil(() -> items(grid) == 3);
		// a member added meanwhile, offered on the members screen
		List<Object> family = (List<Object>) StoreSupport.data(server.server(), "auth/family/getFamilyMemberList");
		// The copy of entry 6 gets its own id, names and id card and is appended to the served
		// list, so the picker, which loads after this, offers it.
		Map<String, Object> added = new HashMap<String, Object>((Map<String, Object>) family.get(6));
		added.put("id", "8");
		added.put("name", "李华");
		added.put("personName", "李华");
		added.put("idcard", "110101199505050013");
		family.add(added);

		row(grid, 2).findViewById(R.id.header).performClick();
		AppointChangePatientActivity change = next(recharge, AppointChangePatientActivity.class);
		GridView members = (GridView) change.findViewById(R.id.gridView);
		waitUntil(() -> members.getAdapter().getCount() == 3);
		// Position 2 is the added member. Afterwards the grid has four items: the picked member
		// first, then the two earlier members, then the more-members entry last, as the joined
		// names show.
		members.performItemClick(null, 2, 2);
		assertEquals(4, items(grid));
		assertEquals("李华 李四 李明 更多家庭成员", text(row(grid, 0), R.id.name) + " " + text(row(grid, 1), R.id.name)
				+ " " + text(row(grid, 2), R.id.name) + " " + text(row(grid, 3), R.id.name));
	}

	@Test
	public void historyListsTheDepositsOfTheStay() {
		HospitalRechargeActivity recharge = open("ZY2025030101");
		findText(recharge.findViewById(R.id.actionbar), "历史").performClick();
		RechargeHistoryActivity history = next(recharge, RechargeHistoryActivity.class);
		// The history screen gets the stay number as the zyh extra.
		assertEquals("ZY2025030101", history.getIntent().getStringExtra("zyh"));
		ListView list = (ListView) history.findViewById(R.id.waterDropListView);
		waitUntil(() -> count(list) == 3);
		String first = texts(com.dallavan.community.pub.support.ReportSupport.row(list, 0));
		// The row text doubles as the failure message, so a failed check shows what the row held.
		assertTrue(first, first.contains("张三") && first.contains("支付宝缴费") && first.contains("￥2000.00"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aLongHistoryLoadsItsNextPageOnce() {
		// twelve deposits: a page of ten, then two
		for (Object o : (List<Object>) StoreSupport.data(server.server(), "auth/hospitalization/getHistoryDepositDetail"))
			if ("ZY2025030101".equals(((Map<String, Object>) o).get("zyh"))) {
				List<Object> deposits = (List<Object>) ((Map<String, Object>) o).get("jkjllist");
				// The stay is served with three deposits; nine copies of the first make the
				// twelve.
				for (int i = 0; i < 9; i++)
					deposits.add(new HashMap<String, Object>((Map<String, Object>) deposits.get(0)));
			}
		HospitalRechargeActivity recharge = open("ZY2025030101");
		findText(recharge.findViewById(R.id.actionbar), "历史").performClick();
		final WaterDropListView list = (WaterDropListView) next(recharge, RechargeHistoryActivity.class).findViewById(R.id.waterDropListView);
		waitUntil(() -> count(list) == 10);
		// 查看更多, the list's last row
		((View) findText(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), "查看更多").getParent()).performClick();
		waitUntil(() -> count(list) == 12);
	}

	@Test
	public void aPaidTopUpShowsInTheHistoryOfTheStay() {
		HospitalRechargeActivity recharge = open("ZY2025030101");
		RechargePayActivity pay = pay(recharge);
		pay.findViewById(R.id.rl_alipay).performClick();
		((EditText) pay.findViewById(R.id.et_recharge_money)).setText("777");
		HPayApi.paidForTests = true;
		// The 777 paid through the alipay row becomes a fourth deposit. It sits at index 3, after
		// the three served ones.
		pay.findViewById(R.id.btn_submit).performClick();
		waitUntil(pay::isFinishing);

		findText(recharge.findViewById(R.id.actionbar), "历史").performClick();
		ListView list = (ListView) next(recharge, RechargeHistoryActivity.class).findViewById(R.id.waterDropListView);
		waitUntil(() -> count(list) == 4);
		String paid = texts(com.dallavan.community.pub.support.ReportSupport.row(list, 3));
		assertTrue(paid, paid.contains("支付宝缴费") && paid.contains("￥777.00"));
	}

	@Test
	public void billOfTheStayAndAReceipt() {
		RechargePayActivity pay = pay(open("ZY2025030101"));
		// tv_more on the pay screen opens the bill of the stay.
		pay.findViewById(R.id.tv_more).performClick();
		RechargeBillActivity bill = next(pay, RechargeBillActivity.class);
		assertEquals("张三", text(bill, R.id.tv_name));
		assertEquals("3500.00", text(bill, R.id.tv_money));
		ListView list = (ListView) bill.findViewById(R.id.listView);
		waitUntil(() -> count(list) == 3);

		// The second bill row opens its receipt. It shows that deposit's 1000.00 in figures and in
		// words, next to the stay's total of 3500.00.
		list.getAdapter().getView(1, null, list).performClick();
		ReceiptActivity receipt = next(bill, ReceiptActivity.class);
		assertEquals("ZY2025030101", text(receipt, R.id.tv_num));
		assertEquals("12", text(receipt, R.id.tv_bed_num));
		assertEquals("1000.00", text(receipt, R.id.tv_money));
		assertEquals("壹仟元整", text(receipt, R.id.tv_capital));
		assertEquals("微信缴费", text(receipt, R.id.tv_pay_type));
		assertEquals("3500.00", text(receipt, R.id.tv_total));
		assertEquals("2025-03-03 15:40", text(receipt, R.id.tv_date));
	}

	@Test
	public void organisationIsPickedFromTheList() {
		HospitalRechargeActivity recharge = open("ZY2025030101");
		recharge.findViewById(R.id.ll_org).performClick();
		// The organisation row only starts QueueActivity. The test builds it from that intent,
		// picks position 1 and hands its result back to the recharge screen by hand, which is what
		// fills tv_org.
		Intent request = started(recharge, QueueActivity.class);
		QueueActivity queue = Robolectric.buildActivity(QueueActivity.class, request).setup().get();
		ListView list = (ListView) queue.findViewById(R.id.listView);
		waitUntil(() -> count(list) == 4);
		list.performItemClick(null, 1, 1);
		assertTrue(queue.isFinishing());
		shadowOf(recharge).receiveResult(request, shadowOf(queue).getResultCode(), shadowOf(queue).getResultIntent());
		assertEquals("城西社区卫生服务中心", text(recharge, R.id.tv_org));
	}

	@Test
	public void withoutAStayThereIsNothingToPayOrList() {
		HospitalRechargeActivity recharge = open("ZY2025030101");
		// 王秀英 is in no hospital: the platform's message shows
		row((RecyclerView) recharge.findViewById(R.id.recyclerview), 2).findViewById(R.id.header).performClick();
		// Only the toast shows the outcome, so the wait is on the latest toast text.
		waitUntil(() -> "未查询到该就诊人的住院信息".equals(ShadowToast.getTextOfLatestToast()));

		login(server, "wangwu");
		HospitalRechargeActivity none = open(null);
		// wangwu has no family members: the list comes back empty and no stay is looked up
		settle();
		// For a user with no members, submit is refused with a toast, the history action starts
		// nothing and the family row stays hidden.
		none.findViewById(R.id.btn_submit).performClick();
		assertEquals("暂无信息此功能不可用", ShadowToast.getTextOfLatestToast());
		findText(none.findViewById(R.id.actionbar), "历史").performClick();
		assertNull(shadowOf(none).getNextStartedActivity());
		assertEquals(View.GONE, none.findViewById(R.id.ll_family).getVisibility());
	}
}
