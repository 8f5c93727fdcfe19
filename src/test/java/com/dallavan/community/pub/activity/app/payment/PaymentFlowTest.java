/*
 * Exercises clinic payment: the hospital choice, a card's unpaid bills and their sum as fees are
 * ticked, a bill's detail, paying through the HPayApi switch, and paid records with their marks,
 * filters, invoice detail and barcode preview. openPayment builds the payment activity and waits
 * for its unpaid fragment. billsOfTheCard confirms the card dialog, passes through MyCardsActivity
 * and waits for two bill groups. paidTab stores a default hospital and moves the pager to the paid
 * fragment. HPayApi.paidForTests is static, so tearDown resets it, and several tests rewrite the
 * server's seeded paid list before opening screens.
 */
package com.dallavan.community.pub.activity.app.payment;

import static com.dallavan.community.pub.support.AppointSupport.chooseCard;
import static com.dallavan.community.pub.support.AppointSupport.fragment;
import static com.dallavan.community.pub.support.AppointSupport.items;
import static com.dallavan.community.pub.support.AppointSupport.next;
import static com.dallavan.community.pub.support.AppointSupport.started;
import static com.dallavan.community.pub.support.ReportSupport.count;
import static com.dallavan.community.pub.support.ReportSupport.findText;
import static com.dallavan.community.pub.support.ReportSupport.row;
import static com.dallavan.community.pub.support.ReportSupport.text;
import static com.dallavan.community.pub.support.ReportSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.dallavan.community.pub.Constants;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.my.cardmanage.MyCardsActivity;
import com.dallavan.community.pub.dialog.CardCodePreViewDialog;
import com.dallavan.community.pub.fragment.payment.PMAlreadyPayFragment;
import com.dallavan.community.pub.fragment.payment.PMStayPayFragment;
import com.dallavan.community.pub.model.cardmanage.FamilyVo;
import com.dallavan.community.pub.model.my.HosVo;
import com.dallavan.community.pub.support.AppointSupport;
import com.dallavan.community.pub.support.ServerRule;
import com.dallavan.community.pub.util.LocalDataUtil;
import com.healthpay.payment.hpaysdk.HPayApi;
import stubserver.StoreSupport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Clinic payment from the Home tab's 诊间支付: the hospital, the card's unpaid bills and their sum,
 * a bill's detail, the precalculated fee and paying (unpaid by the HealthPay stand-in, paid when a
 * test says so), the paid records with their states and detail, and the barcode preview.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentFlowTest {

	@Rule
	public ServerRule server = AppointSupport.server();

	@After
	public void tearDown() {
		// Because the flag is static, one test setting it to true would otherwise let every later
		// payment in the run succeed.
		HPayApi.paidForTests = false;
	}

	static PMPayTypeActivity openPayment() {
		// A null member selects the logged-in user's own screen.
		return openPayment(null);
	}

	/** The payment screen, of the user or (as a member's page opens it) of a family member. */
	static PMPayTypeActivity openPayment(FamilyVo member) {
		final PMPayTypeActivity pay = Robolectric.buildActivity(PMPayTypeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PMPayTypeActivity.class).putExtra("familyVo", member)).setup().get();
		// Later steps read PMStayPayFragment, so setup alone is not enough; the helper waits until
		// that fragment can be found.
		waitUntil(() -> fragment(pay, PMStayPayFragment.class) != null);
		return pay;
	}

	/** Chooses the card MZ10001 from the card dialog the unpaid tab opens, and waits for its bills. */
	static View billsOfTheCard(PMPayTypeActivity pay) {
		Dialog cardDialog = ShadowDialog.getLatestDialog();
		// The dialog's confirm button opens the card list, which is expected to carry from "pay".
		cardDialog.findViewById(R.id.btn_sure).performClick();
		Intent intent = started(pay, MyCardsActivity.class);
		assertEquals("pay", intent.getStringExtra("from"));
		MyCardsActivity cards = chooseCard(intent);
		// chooseCard must leave MyCardsActivity finishing, which shows the choice was returned to
		// the payment screen.
		assertTrue(cards.isFinishing());
		final View stay = fragment(pay, PMStayPayFragment.class).getView();
		// The two children of ll_main are the card's two bills, which feeRow addresses as groups 0
		// and 1.
		waitUntil(() -> ((LinearLayout) stay.findViewById(R.id.ll_main)).getChildCount() == 2);
		return stay;
	}

	/** The fee rows of the unpaid tab, in the order of the bills. */
	static View feeRow(View stay, int group, int fee) {
		// group picks the bill within ll_main, and fee picks the row within that bill's ll_item;
		// both indexes are zero-based.
		LinearLayout groupView = (LinearLayout) ((LinearLayout) stay.findViewById(R.id.ll_main)).getChildAt(group);
		return ((LinearLayout) groupView.findViewById(R.id.ll_item)).getChildAt(fee);
	}

	@Test
	public void unpaidBillsOfTheChosenCardAreSummedAndARequiredFeeStaysSelected() {
		PMPayTypeActivity pay = openPayment();
		// no default hospital yet: the first hospital near the device's position becomes it
		assertEquals("城东社区卫生服务中心", text(pay.findViewById(android.R.id.content), R.id.tv_hospital_name));
		View stay = billsOfTheCard(pay);
		// 100.50 is the sum with every fee ticked.
		assertEquals("100.50", text(stay, R.id.tv_total));

		feeRow(stay, 0, 1).findViewById(R.id.v_checkbox_child).performClick();
		// Unticking fee 1 of bill 0 removes 36.50 (100.50 to 64.00), the same amount that
		// aBillsDetailListsItsItems finds as the detail total 36.5.
		assertEquals("64.00", text(stay, R.id.tv_total));
		// 诊查费 is required: it cannot be taken off
		feeRow(stay, 0, 0).findViewById(R.id.v_checkbox_child).performClick();
		assertEquals("该条目不能取消", ShadowToast.getTextOfLatestToast());
		// The toast and the unchanged total together show that the required fee stays ticked.
		assertEquals("64.00", text(stay, R.id.tv_total));
	}

	@Test
	public void aBillsDetailListsItsItems() {
		PMPayTypeActivity pay = openPayment();
		View stay = billsOfTheCard(pay);
		// v_middle opens the bill's detail instead of toggling the tick.
		feeRow(stay, 0, 1).findViewById(R.id.v_middle).performClick();
		PMPayDetailActivity detail = next(pay, PMPayDetailActivity.class);
		final ListView items = (ListView) detail.findViewById(R.id.lv_listview);
		waitUntil(() -> count(items) == 2);
		assertEquals("36.5", text(detail.findViewById(android.R.id.content), R.id.tv_total_money));
		assertNotNull(row(items, "阿莫西林胶囊"));
	}

	@Test
	public void payingTheTickedFeesFailsUnpaidThenWhenPaidMovesThemToTodaysRecords() {
		PMPayTypeActivity pay = openPayment();
		final View stay = billsOfTheCard(pay);
		feeRow(stay, 0, 1).findViewById(R.id.v_checkbox_child).performClick();
		feeRow(stay, 1, 0).findViewById(R.id.v_checkbox_child).performClick();
		// Unticking 36.50 from bill 0 and the first fee of bill 1 brings 100.50 down to 22.00, so
		// that second fee is 42.00.
		assertEquals("22.00", text(stay, R.id.tv_total));
		stay.findViewById(R.id.btn_submit).performClick();
		// Creating the order is asynchronous; peek leaves the intent in place for next to take.
		waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
		final PMPayActivity payScreen = next(pay, PMPayActivity.class);
		View content = payScreen.findViewById(android.R.id.content);
		assertEquals("22.00", text(content, R.id.tv_money));
		// The pay options appear only after loading, so the wait comes before the first click on
		// the screen.
		waitUntil(() -> payScreen.findViewById(R.id.rl_alipay).getVisibility() == View.VISIBLE);

		payScreen.findViewById(R.id.btn_pay).performClick();
		// Without a chosen method the click only shows a toast.
		assertEquals("请先选择支付方式", ShadowToast.getTextOfLatestToast());

		payScreen.findViewById(R.id.rl_alipay).performClick();
		payScreen.findViewById(R.id.btn_pay).performClick();
		waitUntil(() -> shadowOf(payScreen).peekNextStartedActivity() != null);
		// With the flag still false, the payment API reports the payment as unpaid and the fail
		// screen is started.
		PMPayFailActivity fail = next(payScreen, PMPayFailActivity.class);
		assertNotNull(findText(fail.findViewById(android.R.id.content), "支付失败"));

		HPayApi.paidForTests = true;
		// Setting the flag lets the same button succeed without choosing the method again.
		payScreen.findViewById(R.id.btn_pay).performClick();
		waitUntil(payScreen::isFinishing);
		Intent success = started(payScreen, PMPaySuccessActivity.class);
		assertEquals(Constants.PAY_STATE_SUCCESS, success.getStringExtra("resultCode"));
		PMPaySuccessActivity done = Robolectric.buildActivity(PMPaySuccessActivity.class, success).setup().get();
		assertEquals("恭喜支付成功", text(done.findViewById(android.R.id.content), R.id.tv_pay));

		// the unpaid tab keeps only the fees not paid; today's records list the payment and its invoice
		waitUntil(() -> "78.50".equals(text(stay, R.id.tv_total)) && fragment(pay, PMAlreadyPayFragment.class) != null);
		fragment(pay, PMAlreadyPayFragment.class).getView().findViewById(R.id.rl_today_pay).performClick();
		PMAlreadyPayRecordActivity records = next(pay, PMAlreadyPayRecordActivity.class);
		final RecyclerView list = (RecyclerView) records.findViewById(R.id.recyclerview);
		waitUntil(() -> items(list) == 1);
		View paid = AppointSupport.row(list, 0);
		assertEquals("22.00", text(paid, R.id.tv_money_num));
		// The new record carries no taken mark.
		assertEquals(View.GONE, paid.findViewById(R.id.rl_takeme_dicine).getVisibility());
		paid.findViewById(R.id.tv_navigation1).performClick();
		PMMedicineDetailActivity detail = next(records, PMMedicineDetailActivity.class);
		final ListView medicines = (ListView) detail.findViewById(R.id.lv_listview);
		waitUntil(() -> count(medicines) == 4);
		assertEquals("发票号码：FP0005", text(detail.findViewById(android.R.id.content), R.id.tvFphm));
		assertNotNull(row(medicines, "普通门诊诊查费"));
		assertNotNull(row(medicines, "血常规"));
	}

	@Test
	public void aWeChatResultBeforeAnyOrderIsIgnored() {
		PMPayTypeActivity pay = openPayment();
		View stay = billsOfTheCard(pay);
		stay.findViewById(R.id.btn_submit).performClick();
		waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
		final PMPayActivity payScreen = next(pay, PMPayActivity.class);
		waitUntil(() -> payScreen.findViewById(R.id.rl_alipay).getVisibility() == View.VISIBLE);
		// WeChat's result (action "03") with no order made on this screen
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("03").putExtra("errCode", 0));
		// Idling the main looper delivers the broadcast before the checks run.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(payScreen).getNextStartedActivity());
		assertFalse(payScreen.isFinishing());
	}

	@Test
	public void aClosedPaymentScreenNoLongerListensForTheChosenCard() {
		ActivityController<PMPayTypeActivity> first = Robolectric.buildActivity(PMPayTypeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PMPayTypeActivity.class)).setup();
		waitUntil(() -> fragment(first.get(), PMStayPayFragment.class) != null);
		PMStayPayFragment closed = fragment(first.get(), PMStayPayFragment.class);
		first.pause().stop().destroy();
		// Destroying the screen must unregister its unpaid fragment from the default EventBus, or
		// card events would still reach a dead screen.
		assertFalse(EventBus.getDefault().isRegistered(closed));
	}

	@Test
	public void aPaymentTheHospitalStillProcessesShowsSo() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PMPaySuccessActivity.class);
		intent.putExtra("resultCode", Constants.PAY_STATE_DEAL);
		PMPaySuccessActivity done = Robolectric.buildActivity(PMPaySuccessActivity.class, intent).setup().get();
		// PAY_STATE_DEAL selects the text saying the hospital is still processing the payment.
		assertEquals("支付成功,医院收款处理中，请稍后", text(done.findViewById(android.R.id.content), R.id.tv_pay));
	}

	@Test
	public void theHospitalIsChosenFromTheList() {
		PMPayTypeActivity pay = openPayment();
		pay.findViewById(R.id.tv_hospital_name).performClick();
		Intent intent = started(pay, PMSelectHospitalActivity.class);
		// The permission is granted before setup, so the screen starts with location access.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		final PMSelectHospitalActivity select = Robolectric.buildActivity(PMSelectHospitalActivity.class, intent).setup().get();
		final ListView list = (ListView) select.findViewById(R.id.lv_listview);
		waitUntil(() -> count(list) == 4);
		// Position 1 is the second hospital; clicking it sets the result and finishes the screen.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		// The two activities are built separately, so the result is handed back with
		// receiveResult.
		shadowOf(pay).receiveResult(intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		assertEquals("城西社区卫生服务中心", text(pay.findViewById(android.R.id.content), R.id.tv_hospital_name));
		// The choice is also stored as the default under PMPayTypeActivity.defaultHos.
		assertEquals("H002", LocalDataUtil.getInstance().getDefaultHospital(PMPayTypeActivity.defaultHos).code);

		// the next time, the hospital chosen is offered among those visited
		final PMSelectHospitalActivity again = Robolectric.buildActivity(PMSelectHospitalActivity.class, intent).setup().get();
		final ListView list2 = (ListView) again.findViewById(R.id.lv_listview);
		waitUntil(() -> count(list2) == 4);
		View visited = again.findViewById(R.id.fl_common_disease);
		assertNotNull(findText(visited, "城西社区卫生服务中心"));
		((View) findText(visited, "城西社区卫生服务中心").getParent()).performClick();
		assertTrue(again.isFinishing());
	}

	static PMAlreadyPayFragment paidTab() {
		return paidTab(null);
	}

	static PMAlreadyPayFragment paidTab(FamilyVo member) {
		HosVo hos = new HosVo();
		hos.code = "H001";
		hos.title = "城东社区卫生服务中心";
		// Storing a default hospital first means the screen does not pick one by position.
		LocalDataUtil.getInstance().setDefaultHospital(PMPayTypeActivity.defaultHos, hos);
		final PMPayTypeActivity pay = openPayment(member);
		// Page 1 of the pager is the paid tab, whose fragment is waited for after the switch.
		pay.vp_viewpager.setCurrentItem(1);
		waitUntil(() -> fragment(pay, PMAlreadyPayFragment.class) != null);
		return fragment(pay, PMAlreadyPayFragment.class);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void paidRecordsShowTheirStateAndOpenTheInvoiceDetail() {
		// the seeded records, paid today
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// Rewriting payeddate in the server's stored data puts every seeded record on today, which
		// is what the today list shows.
		for (Object record : (List<Object>) ((Map<String, Object>) StoreSupport.data(server.server(), "auth/pay/getPayedList")).get("fpxxlist"))
			((Map<String, Object>) record).put("payeddate", now);
		PMAlreadyPayFragment paid = paidTab();
		paid.getView().findViewById(R.id.rl_today_pay).performClick();
		PMAlreadyPayRecordActivity records = next(paid.getActivity(), PMAlreadyPayRecordActivity.class);
		final RecyclerView list = (RecyclerView) records.findViewById(R.id.recyclerview);
		waitUntil(() -> items(list) == 4);

		// zfpb: HAD_EXECUTE shows the taken mark, REFUND and CANCEL their marks, other codes none
		View executed = AppointSupport.row(list, 0);
		assertEquals(View.VISIBLE, executed.findViewById(R.id.rl_takeme_dicine).getVisibility());
		// getCreatedFromResId tells which drawable the mark was set from.
		assertEquals(R.drawable.refund, shadowOf(((ImageView) AppointSupport.row(list, 1).findViewById(R.id.iv_take_medicine)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.cancel, shadowOf(((ImageView) AppointSupport.row(list, 2).findViewById(R.id.iv_take_medicine)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, AppointSupport.row(list, 3).findViewById(R.id.rl_takeme_dicine).getVisibility());

		// the filter keeps the rows of the fee type chosen: 西药 is FP0001; 全部 shows all again
		filter(records, -1, 4);
		ListView filtered = (ListView) records.findViewById(R.id.lv_listview);
		assertEquals(1, count(filtered));
		assertEquals("25.00", text(row(filtered, 0), R.id.tv_money_num));
		assertEquals(View.GONE, list.getVisibility());
		filter(records, -1, 0);
		// Fee type 0 brings back the full list: the RecyclerView is visible again, with four rows,
		// and the filtered list is empty.
		waitUntil(() -> list.getVisibility() == View.VISIBLE && count(filtered) == 0 && items(list) == 4);
	}

	/** Opens the records' filter, taps the period at time (none: -1) and the fee type at cast, then 完成. */
	static void filter(PMAlreadyPayRecordActivity records, int time, int cast) {
		records.findViewById(R.id.iv_filter).performClick();
		// The filter panel is the latest popup window.
		View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int[] pick : new int[][] {{R.id.gv_gridview_time, time}, {R.id.gv_gridview_cast, cast}}) {
			GridView grid = (GridView) panel.findViewById(pick[0]);
			if (pick[1] >= 0)
				grid.getAdapter().getView(pick[1], null, grid).findViewById(R.id.tv_text).performClick();
		}
		// 完成 applies both choices together.
		panel.findViewById(R.id.btn_complete).performClick();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void historyKeepsThePeriodAndFeeTypeChosenInTheFilter() {
		// paid today, 3, 20 and 40 days ago
		int[] daysAgo = {0, 3, 20, 40};
		List<Object> seeded = (List<Object>) ((Map<String, Object>) StoreSupport.data(server.server(), "auth/pay/getPayedList")).get("fpxxlist");
		for (int i = 0; i < 4; i++)
			((Map<String, Object>) seeded.get(i)).put("payeddate", new SimpleDateFormat("yyyy-MM-dd 09:00:00").format(new Date(System.currentTimeMillis() - daysAgo[i] * 86400000L)));
		PMAlreadyPayFragment paid = paidTab();
		paid.getView().findViewById(R.id.rl_history_pay).performClick();
		final PMAlreadyPayRecordActivity records = next(paid.getActivity(), PMAlreadyPayRecordActivity.class);
		final RecyclerView list = (RecyclerView) records.findViewById(R.id.recyclerview);
		waitUntil(() -> items(list) == 4);
		// 一周: today's and the one of 3 days ago
		filter(records, 1, -1);
		waitUntil(() -> items(list) == 2);
		// 一月 and 挂号: FP0003 of 20 days ago
		filter(records, 2, 1);
		waitUntil(() -> items(list) == 1);
		assertEquals("8.00", text(AppointSupport.row(list, 0), R.id.tv_money_num));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aFamilyMembersPaymentScreenListsTheMembersPaidRecords() {
		// 张建国 paid FP0099 today; 张三 paid nothing today
		List<Object> records = (List<Object>) ((Map<String, Object>) StoreSupport.data(server.server(), "auth/pay/getPayedList")).get("fpxxlist");
		// A copy of the first record gets a new invoice number, the member's identity number and
		// today's date, so it is the only record the member's today list shows.
		Map<String, Object> his = new HashMap<String, Object>((Map<String, Object>) records.get(0));
		his.put("fphm", "FP0099");
		his.put("sfzh", "11010119620512001X");
		his.put("payeddate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		records.add(his);
		FamilyVo father = new FamilyVo();
		father.realname = "张建国";
		father.idcard = "11010119620512001X";
		// Passing a member opens that member's payment screen rather than the user's.
		PMAlreadyPayFragment paid = paidTab(father);
		paid.getView().findViewById(R.id.rl_today_pay).performClick();
		PMAlreadyPayRecordActivity mine = next(paid.getActivity(), PMAlreadyPayRecordActivity.class);
		final RecyclerView list = (RecyclerView) mine.findViewById(R.id.recyclerview);
		waitUntil(() -> items(list) == 1);
		assertNotNull(findText(AppointSupport.row(list, 0), "FP0099"));
	}

	@Test
	public void theBarcodeOpensItsPreview() {
		PMAlreadyPayFragment paid = paidTab();
		paid.getView().findViewById(R.id.iv_barcodes).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Tapping the barcode shows a CardCodePreViewDialog carrying the user's name.
		assertTrue(dialog instanceof CardCodePreViewDialog);
		assertTrue(dialog.isShowing());
		assertEquals("张三", text(dialog.getWindow().getDecorView(), R.id.tv_name));
		dialog.findViewById(R.id.rl_barcode).performClick();
		// Tapping the barcode area inside the dialog dismisses it.
		assertTrue(!dialog.isShowing());
	}
}
