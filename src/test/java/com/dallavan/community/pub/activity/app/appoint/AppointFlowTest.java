/*
 * Walks the appointment screens under Robolectric: the hospital list (AppointHosActivity), the
 * card choice (MyCardsActivity) and the departments (AppointDeptActivity). From the departments
 * the flow goes either through a doctor schedule to AppointConfirm1Activity, or straight to
 * AppointConfirmActivity, and it ends on the history, success or payment screen. Each step is
 * taken as the user takes it, by clicking a row or button; the next screen is then built from the
 * intent the previous one started, through AppointSupport.next or started, so the extras passed
 * between screens are tested too. Lists fill in after the click returns, so every count is awaited
 * with waitUntil.
 */
package com.dallavan.community.pub.activity.app.appoint;

import static com.dallavan.community.pub.support.AppointSupport.chooseCard;
import static com.dallavan.community.pub.support.AppointSupport.items;
import static com.dallavan.community.pub.support.AppointSupport.next;
import static com.dallavan.community.pub.support.AppointSupport.started;
import static com.dallavan.community.pub.support.ReportSupport.count;
import static com.dallavan.community.pub.support.ReportSupport.findText;
import static com.dallavan.community.pub.support.ReportSupport.first;
import static com.dallavan.community.pub.support.ReportSupport.lastAction;
import static com.dallavan.community.pub.support.ReportSupport.row;
import static com.dallavan.community.pub.support.ReportSupport.search;
import static com.dallavan.community.pub.support.ReportSupport.text;
import static com.dallavan.community.pub.support.ReportSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.payment.PMPaySuccessActivity;
import com.dallavan.community.pub.activity.my.cardmanage.MyCardsActivity;
import com.dallavan.community.pub.activity.my.info.MyInfoActivity;
import com.dallavan.community.pub.activity.my.myfamily.MyFamilyDetailActivity1;
import com.dallavan.community.pub.model.appoint.HospitalVo;
import com.dallavan.community.pub.model.cardmanage.FamilyVo;
import com.dallavan.community.pub.support.AppointSupport;
import com.dallavan.community.pub.support.ServerRule;
import com.healthpay.payment.hpaysdk.HPayApi;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Registering for an appointment from the Home tab's 预约挂号 (hospital, card, department, doctor
 * schedule, confirm, success) and the appointment history with its cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointFlowTest {

	/**
	 * AppointSupport.server() supplies the data these assertions count on, such as four hospitals,
	 * a three-entry history and 张三 as the patient.
	 */
	@Rule
	public ServerRule server = AppointSupport.server();

	@After
	public void unpaid() {
		// HPayApi.paidForTests is static, so without this reset a paid state set by one test would
		// carry into the next.
		HPayApi.paidForTests = false;
	}

	/** The department list as MyCardsActivity opens it when a card is chosen for a hospital. */
	static AppointDeptActivity openDepts(String hospitalNo, String hospitalName, String card) {
		// Builds the intent with the same extras, "hospitalVo" and "cardnum", that the department
		// screen reads, which skips the hospital and card screens; it returns only once the list
		// has rows.
		HospitalVo hospitalVo = new HospitalVo();
		hospitalVo.hospitalNo = hospitalNo;
		hospitalVo.hospitalName = hospitalName;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointDeptActivity.class);
		intent.putExtra("hospitalVo", hospitalVo);
		intent.putExtra("cardnum", card);
		final AppointDeptActivity dept = Robolectric.buildActivity(AppointDeptActivity.class, intent).setup().get();
		waitUntil(() -> count(dept.listView) > 0);
		return dept;
	}

	@Test
	public void registerGoesFromHospitalAndCardThroughScheduleToConfirm() {
		final AppointHosActivity hos = Robolectric.buildActivity(AppointHosActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AppointHosActivity.class)).setup().get();
		// Robolectric shows no permission dialog, so the test calls the callback itself with
		// request code 1 and both location permissions granted; the hospital list of four rows is
		// awaited after that.
		hos.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
				new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		waitUntil(() -> count(hos.listView) == 4);
		row(hos.listView, "城西社区卫生服务中心").performClick();

		// chooseCard acts on the MyCardsActivity built from the intent that the hospital row click
		// started; the department list is whatever that screen starts next.
		MyCardsActivity cards = chooseCard(started(hos, MyCardsActivity.class));

		final AppointDeptActivity dept = next(cards, AppointDeptActivity.class);
		// 城西 has three departments. 全科门诊 leads to DoctorScheduleActivity rather than straight to a
		// confirm screen.
		waitUntil(() -> count(dept.listView) == 3);
		row(dept.listView, "全科门诊").performClick();

		DoctorScheduleActivity schedule = next(dept, DoctorScheduleActivity.class);
		final RecyclerView doctors = (RecyclerView) schedule.findViewById(R.id.recyclerview);
		// Two doctors are on the schedule. Row 0 is 周医生, and clicking it carries the booking on to
		// AppointConfirm1Activity.
		waitUntil(() -> items(doctors) == 2);
		View doctor = AppointSupport.row(doctors, 0);
		assertNotNull(findText(doctor, "医生姓名：周医生"));
		doctor.performClick();

		final AppointConfirm1Activity confirm = next(schedule, AppointConfirm1Activity.class);
		assertEquals("城西社区卫生服务中心", text(confirm, R.id.tv_hos_name));
		assertEquals("全科门诊", text(confirm, R.id.tv_dept_name));
		assertEquals("张三", text(confirm, R.id.tv_patient_name));
		confirm.findViewById(R.id.tv_confirm).performClick();
		// Confirm finishes only after the booking request has been answered.
		waitUntil(confirm::isFinishing);
		// the confirm broadcast closes the hospital and department screens
		assertTrue(hos.isFinishing());
		assertTrue(dept.isFinishing());

		// The history starts with three entries (see historyCancelsAnAppointmentNotYetVisited).
		// Booking adds a fourth, which lands last, at index 3, dated today.
		AppointHistoryActivity history = next(confirm, AppointHistoryActivity.class);
		final RecyclerView list = (RecyclerView) history.findViewById(R.id.recyclerview);
		waitUntil(() -> items(list) == 4);
		View booked = AppointSupport.row(list, 3);
		assertEquals("城西社区卫生服务中心", text(booked, R.id.tvOrg));
		assertEquals("全科门诊", text(booked, R.id.tvDeptName));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(booked, R.id.tvDate));
	}

	@Test
	public void hospitalSearchFindsByNameAndGoesOnToTheCards() {
		final AppointHosActivity hos = Robolectric.buildActivity(AppointHosActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AppointHosActivity.class)).setup().get();
		// Only fine location is granted here, and that alone is enough for the four hospitals to
		// load.
		hos.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
				new int[]{PackageManager.PERMISSION_GRANTED});
		waitUntil(() -> count(hos.listView) == 4);
		// The last action on the action bar opens the search box, and search types the query into
		// it.
		lastAction(hos.findViewById(R.id.actionbar)).performClick();
		View searchBox = hos.findViewById(R.id.searchbox);
		search(searchBox, "城西");
		final ListView results = first(searchBox, ListView.class);
		// Searching 城西 narrows the four hospitals to one.
		waitUntil(() -> count(results) == 1);
		row(results, "城西社区卫生服务中心").performClick();
		Intent cards = started(hos, MyCardsActivity.class);
		// The result row starts the card screen with the chosen hospital, H002, in the
		// "hospitalVo" extra, as the list row does.
		assertEquals("H002", ((HospitalVo) cards.getSerializableExtra("hospitalVo")).hospitalNo);
	}

	@Test
	public void confirmShowsRegistrationAndTreatmentFeeTogetherThenTheChosenRegistration() {
		// a family member's page, seen and left before this booking from Home
		FamilyVo father = new FamilyVo();
		father.id = "2";
		father.realname = "张建国";
		father.idcard = "11010119620512001X";
		// The family member's screen runs through its whole lifecycle, up to destroy, before the
		// booking; the confirm screen below must still name 张三, not 张建国.
		Robolectric.buildActivity(MyFamilyDetailActivity1.class, new Intent(RuntimeEnvironment.getApplication(),
				MyFamilyDetailActivity1.class).putExtra("vo", father)).setup().pause().stop().destroy();

		AppointDeptActivity dept = openDepts("H002", "城西社区卫生服务中心", "YB33010001");
		// 口腔科 leads straight to AppointConfirmActivity, with no schedule step.
		row(dept.listView, "口腔科").performClick();
		final AppointConfirmActivity confirm = next(dept, AppointConfirmActivity.class);
		assertEquals("￥ 25", text(confirm, R.id.tv_fee));
		assertEquals("张三", text(confirm, R.id.tv_realname));
		assertEquals("YB33010001", text(confirm, R.id.tv_card));
		// registered for today (or yesterday, for a run across midnight)
		String shown = text(confirm, R.id.tv_appointtime);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// The pattern accepts either date, followed by 星期 and one character, with any whitespace
		// around them; for example, "2024-03-05 星期二" would pass if today were that date.
		assertTrue(shown, shown.matches("(" + day.format(new Date()) + "|" + day.format(new Date(System.currentTimeMillis() - 86400000L)) + ")\\s+星期.\\s*"));

		confirm.findViewById(R.id.submit).performClick();
		waitUntil(confirm::isFinishing);
		Intent success = started(confirm, AppointSuccessActivity.class);
		// The fee travels as the string "25" in "totalfee", and both screens show it with a "￥ "
		// prefix.
		assertEquals("25", success.getStringExtra("totalfee"));
		AppointSuccessActivity screen = Robolectric.buildActivity(AppointSuccessActivity.class, success).setup().get();
		assertEquals("￥ 25", text(screen, R.id.tv_fee));
		assertEquals("城西社区卫生服务中心", text(screen, R.id.tv_orgname));
		assertEquals("口腔科", text(screen, R.id.tv_deptname));
		assertEquals("YB33010001", text(screen, R.id.tv_card));
		// 张三 already has number 5 at 城西's 口腔科
		assertEquals("6", text(screen, R.id.tv_num));
	}

	@Test
	public void aDepartmentWithScheduleOpensTheScheduleAndAPaidOneThePaymentThatRegisters() {
		// At 城东 (H001) with card MZ10001, two departments are tried from the same list: 全科门诊
		// starts the schedule, and 中医科 starts a confirm screen whose submit asks for payment at
		// "15.0".
		AppointDeptActivity dept = openDepts("H001", "城东社区卫生服务中心", "MZ10001");
		row(dept.listView, "全科门诊").performClick();
		started(dept, DoctorScheduleActivity.class);

		row(dept.listView, "中医科").performClick();
		AppointConfirmActivity confirm = next(dept, AppointConfirmActivity.class);
		confirm.findViewById(R.id.submit).performClick();
		Intent intent = started(confirm, TakeNumPayActivity.class);
		assertEquals("15.0", intent.getStringExtra("price"));

		final TakeNumPayActivity pay = Robolectric.buildActivity(TakeNumPayActivity.class, intent).setup().get();
		// The payment choices become visible only after the screen has loaded, so the wait comes
		// before picking rl_alipay.
		waitUntil(() -> pay.findViewById(R.id.rl_alipay).getVisibility() == View.VISIBLE);
		pay.findViewById(R.id.rl_alipay).performClick();
		// Set after the method is chosen and just before submit; the @After method clears it
		// again.
		HPayApi.paidForTests = true;
		pay.findViewById(R.id.btn_submit).performClick();
		waitUntil(pay::isFinishing);
		started(pay, PMPaySuccessActivity.class);

		AppointHistoryActivity history = Robolectric.buildActivity(AppointHistoryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AppointHistoryActivity.class)).setup().get();
		final RecyclerView list = (RecyclerView) history.findViewById(R.id.recyclerview);
		// Three starting entries plus the paid 中医科 booking at index 3 make four.
		waitUntil(() -> items(list) == 4);
		View paid = AppointSupport.row(list, 3);
		assertEquals("城东社区卫生服务中心", text(paid, R.id.tvOrg));
		assertEquals("中医科", text(paid, R.id.tvDeptName));
	}

	@Test
	public void aUserWithoutIdNumberIsSentToCompleteHisInformation() {
		((AppApplication) RuntimeEnvironment.getApplication()).getLoginUser().idcard = "";
		AppointHosActivity hos = Robolectric.buildActivity(AppointHosActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AppointHosActivity.class)).setup().get();
		started(hos, MyInfoActivity.class);
		assertTrue(hos.isFinishing());
	}

	@Test
	public void historyCancelsAnAppointmentNotYetVisited() {
		AppointHistoryActivity history = Robolectric.buildActivity(AppointHistoryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AppointHistoryActivity.class)).setup().get();
		final RecyclerView list = (RecyclerView) history.findViewById(R.id.recyclerview);
		// In this data the history starts with three appointments.
		waitUntil(() -> items(list) == 3);
		// only an appointment not cancelled (status 0) and not visited (JZZT 0) can be cancelled
		assertEquals(View.VISIBLE, AppointSupport.row(list, 0).findViewById(R.id.rlBack).getVisibility());
		assertEquals(View.GONE, AppointSupport.row(list, 1).findViewById(R.id.rlBack).getVisibility());
		assertEquals(View.GONE, AppointSupport.row(list, 2).findViewById(R.id.rlBack).getVisibility());

		// Cancelling row 0 first asks in a dialog. btn_sure sends the cancel, and once it is
		// answered row 0 loses its cancel area.
		AppointSupport.row(list, 0).findViewById(R.id.btnBack).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(findText(dialog.getWindow().getDecorView(), "是否取消此次挂号？"));
		dialog.findViewById(R.id.btn_sure).performClick();
		waitUntil(() -> AppointSupport.row(list, 0).findViewById(R.id.rlBack).getVisibility() == View.GONE);
	}
}
