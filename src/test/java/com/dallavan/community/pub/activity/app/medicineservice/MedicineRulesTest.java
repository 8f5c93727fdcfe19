/*
 * Checks the input rules of the add reminder screen and the kept medicine search history, entering
 * values as a user would. savedReminder reads a saved reminder back by asking the platform's
 * family reminder query and picking the entry by drug name and joined times, so the tests can
 * assert the exact fields that were sent. times reads the labels of the llRemindTime rows, and
 * pickTimes works the custom times dialog, which has to be the latest dialog shown. history reads
 * the tags inside lay_his and treats a hidden panel as empty.
 */
package com.dallavan.community.pub.activity.app.medicineservice;

import static com.dallavan.community.pub.support.AppointSupport.next;
import static com.dallavan.community.pub.support.HealthSupport.pickDate;
import static com.dallavan.community.pub.support.MedicineSupport.chooseInDialog;
import static com.dallavan.community.pub.support.MedicineSupport.pickOnWheel;
import static com.dallavan.community.pub.support.MedicineSupport.wheelValues;
import static com.dallavan.community.pub.support.ReportSupport.search;
import static com.dallavan.community.pub.support.ReportSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.community.pub.support.MedicineSupport;
import com.dallavan.community.pub.support.ServerRule;
import com.dallavan.community.pub.util.DateUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The rules of the reminder screen (times of a day, the repeat and its days, the end of a
 * reminder) and of the kept search history.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicineRulesTest {

	@Rule
	public ServerRule server = MedicineSupport.server();

	/**
	 * Returns the labels in screen order, one per row, and an empty list when no rows exist.
	 */
	static List<String> times(AddMedicationReminderActivity add) {
		ViewGroup rows = (ViewGroup) add.findViewById(R.id.llRemindTime);
		List<String> times = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			times.add(((TextView) rows.getChildAt(i).findViewById(R.id.tvMedicineRemind)).getText().toString());
		}
		return times;
	}

	@Test
	public void remindTimesRepeatAndDaysMakeTheReminder() {
		MedicineServiceActivity home = RecipeTest.home();
		home.findViewById(R.id.tv_add_remind).performClick();
		AddMedicationReminderActivity add = next(home, AddMedicationReminderActivity.class);
		((EditText) add.findViewById(R.id.etMedicineName)).setText("自备钙片");

		add.findViewById(R.id.rlTimes).performClick();
		chooseInDialog("一天四次");
		// 一天四次 replaces any earlier times with its four fixed ones.
		assertEquals(Arrays.asList("08:00", "12:00", "14:00", "20:00"), times(add));
		// custom times: chosen on the half hours; chosen again, they start from those shown
		add.findViewById(R.id.rlTimes).performClick();
		chooseInDialog("自定义次数");
		// Places are indices in a half-hour list that starts at 00:00, so place n is n / 2 hours
		// plus 30 minutes when n is odd: 15 is 07:30 and 40 is 20:00. The preset's times are
		// dropped.
		pickTimes(15, 40);
		assertEquals(Arrays.asList("07:30", "20:00"), times(add));
		add.findViewById(R.id.rlTimes).performClick();
		chooseInDialog("自定义次数");
		// The dialog reopens with 07:30 and 20:00 still ticked, so place 24 (12:00) is added and
		// the rows come out in time order.
		pickTimes(24);
		assertEquals(Arrays.asList("07:30", "12:00", "20:00"), times(add));

		// the days follow the repeat: every third day gives 3, 6, ... 30 days
		add.findViewById(R.id.rlRemindDays).performClick();
		// Without a repeat the days wheel does not open; only this toast appears.
		assertEquals("请先选择重复周期", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.rlRepeat).performClick();
		pickOnWheel("每3天");
		add.findViewById(R.id.rlRemindDays).performClick();
		// The steps are multiples of the repeat interval, ten of them: 3 × 1 to 3 × 10.
		assertEquals(Arrays.asList("3天", "6天", "9天", "12天", "15天", "18天", "21天", "24天", "27天", "30天"), wheelValues());
		pickOnWheel("6天");

		add.findViewById(R.id.tvSure).performClick();
		// The save is refused until a start date is chosen.
		assertEquals("请选择用药开始时间", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.rlStartDate).performClick();
		Calendar today = Calendar.getInstance();
		pickDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		add.findViewById(R.id.tvSure).performClick();
		waitUntil(() -> "用药提醒提交成功".equals(ShadowToast.getTextOfLatestToast()));

		// it ends on the sixth day at the last time of the day
		MedicineRemindListVo saved = savedReminder("自备钙片", "07:30,12:00,20:00");
		// startDate is the chosen day at midnight. endDate adds 5 days to the start, the sixth day
		// when the start day is counted, and takes the day's last time, 20:00. remindCount is the
		// number of times written as two digits: three times give 03.
		String start = DateUtil.getTimeByDate("yyyy-MM-dd", today.getTime());
		assertEquals(start + " 00:00:00", saved.startDate);
		assertEquals(DateUtil.getDateFromDate(start, 5) + " 20:00:00", saved.endDate);
		assertEquals("3", saved.repeatInterval);
		assertEquals("03", saved.remindCount);
		assertEquals("06", saved.frequencyType);
	}

	@Test
	public void cancelledCustomTimesKeepTheChosenPreset() {
		MedicineServiceActivity home = RecipeTest.home();
		home.findViewById(R.id.tv_add_remind).performClick();
		AddMedicationReminderActivity add = next(home, AddMedicationReminderActivity.class);
		((EditText) add.findViewById(R.id.etMedicineName)).setText("自备钙片");
		add.findViewById(R.id.rlRepeat).performClick();
		pickOnWheel("每1天");
		add.findViewById(R.id.rlTimes).performClick();
		chooseInDialog("一天两次");
		add.findViewById(R.id.rlTimes).performClick();
		chooseInDialog("自定义次数");
		// Cancelling the custom dialog keeps both the preset's times and its label.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("08:00", "12:00"), times(add));
		assertEquals("一天两次", ((TextView) add.findViewById(R.id.tvTimes)).getText().toString());

		MedicineRemindTest.saveFromToday(add, "3天");
		// The saved frequencyType is the one that goes with the preset, so the cancelled custom
		// choice left nothing behind.
		assertEquals("03", savedReminder("自备钙片", "08:00,12:00").frequencyType);
	}

	@Test
	public void aMedicineNameWithBracketsIsSavedAsTyped() {
		MedicineServiceActivity home = RecipeTest.home();
		home.findViewById(R.id.tv_add_remind).performClick();
		AddMedicationReminderActivity add = next(home, AddMedicationReminderActivity.class);
		((EditText) add.findViewById(R.id.etMedicineName)).setText("维生素D滴剂[进口]");
		MedicineRemindTest.saveDaily(add, "早上一次", "3天");
		// The lookup uses the exact typed name, so it would also fail if the brackets had been
		// changed on the way to the server.
		assertEquals("维生素D滴剂[进口]", savedReminder("维生素D滴剂[进口]", "08:00").drugName);
	}

	/** Ticks the half hours at those places in the custom times dialog and confirms. */
	static void pickTimes(int... places) {
		// This must run right after chooseInDialog(自定义次数), so that the latest dialog is the custom
		// times one.
		AlertDialog custom = ShadowAlertDialog.getLatestAlertDialog();
		for (int place : places) {
			shadowOf(custom).clickOnItem(place);
		}
		custom.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the screen rebuild its times rows before callers read them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The reminder of that medicine at those times, as the platform now lists it. */
	@SuppressWarnings("unchecked")
	static MedicineRemindListVo savedReminder(String drugName, String remindTime) {
		// The query runs directly from the test with fixed parameters and parses the answer's
		// array into reminder objects.
		ResultModel<ArrayList<MedicineRemindListVo>> all = HttpApi.getInstance().parserArray(MedicineRemindListVo.class,
				"auth/prescriptionManage/queryAllFamilyDrugRemind", new BsoftNameValuePair("type", "1"), new BsoftNameValuePair("sn", "DL001"));
		// Both the name and the comma-joined times must match, and the first matching entry is
		// returned.
		for (MedicineRemindListVo vo : all.list) {
			if (drugName.equals(vo.drugName) && remindTime.equals(vo.remindTime)) {
				return vo;
			}
		}
		throw new AssertionError("no reminder of " + drugName + " at " + remindTime);
	}

	static List<String> history(Activity screen) {
		List<String> keys = new ArrayList<String>();
		// A hidden history panel counts as no history, even if tags remain inside it.
		if (screen.findViewById(R.id.lay_his).getVisibility() != View.VISIBLE) {
			return keys;
		}
		ViewGroup medicine = (ViewGroup) screen.findViewById(R.id.medicine);
		for (int i = 0; i < medicine.getChildCount(); i++) {
			keys.add(((TextView) medicine.getChildAt(i).findViewById(R.id.text)).getText().toString());
		}
		return keys;
	}

	@Test
	public void searchHistoryKeepsTheLatestEightKeysNewestFirst() {
		JtyxSearchMoreMedicineAcitivty screen = Robolectric.buildActivity(JtyxSearchMoreMedicineAcitivty.class).setup().get();
		assertTrue(history(screen).isEmpty());
		View box = screen.findViewById(R.id.edt_appoint_search);
		// Ten searches with 甲 twice: the repeated key moves to the front instead of appearing
		// twice, and only the latest eight are kept, so 乙, the oldest left, drops out.
		for (String key : Arrays.asList("甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "甲", "壬")) {
			search(box, key);
		}
		// Clearing the search box is done before reading, so that the history panel is back in
		// view.
		screen.findViewById(R.id.iv_clear).performClick();
		assertEquals(Arrays.asList("壬", "甲", "辛", "庚", "己", "戊", "丁", "丙"), history(screen));
		// the drug library keeps its own history
		assertTrue(history(Robolectric.buildActivity(YpkSearchMoreMedicineAcitivty.class).setup().get()).isEmpty());

		// A newly built screen also finds no history afterwards, so deleting clears the stored
		// keys, not only the shown tags.
		screen.findViewById(R.id.delete).performClick();
		assertTrue(history(screen).isEmpty());
		assertTrue(history(Robolectric.buildActivity(JtyxSearchMoreMedicineAcitivty.class).setup().get()).isEmpty());
	}
}
