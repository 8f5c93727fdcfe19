/*
 * Drives the medication reminder screens under Robolectric, starting each test from the medicine
 * service home built by RecipeTest.home and polling with waitUntil until the asynchronous loads
 * have reached the views. A reminder is found in two steps: first the day group row of the
 * recycler that holds the medicine's text, then the child of that group's layMain holding it.
 * saveDaily and saveFromToday fill the add screen in the order its checks require and wait for the
 * save to be confirmed; MedicineRulesTest reuses them and reads the result back with
 * savedReminder. The calendar tests reach the family cabinet through FamilyMedicineTest and find
 * day cells by walking the calendar's six-by-seven grid.
 */
package com.dallavan.community.pub.activity.app.medicineservice;

import static com.dallavan.community.pub.support.AppointSupport.row;
import static com.dallavan.community.pub.support.AppointSupport.started;
import static com.dallavan.community.pub.support.HealthSupport.pickDate;
import static com.dallavan.community.pub.support.MedicineSupport.action;
import static com.dallavan.community.pub.support.MedicineSupport.chooseInDialog;
import static com.dallavan.community.pub.support.MedicineSupport.pickOnWheel;
import static com.dallavan.community.pub.support.MedicineSupport.rowWith;
import static com.dallavan.community.pub.support.MedicineSupport.rows;
import static com.dallavan.community.pub.support.ReportSupport.childWith;
import static com.dallavan.community.pub.support.ReportSupport.findText;
import static com.dallavan.community.pub.support.ReportSupport.search;
import static com.dallavan.community.pub.support.ReportSupport.settle;
import static com.dallavan.community.pub.support.ReportSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.community.pub.activity.app.recharge.AppointChangePatientActivity;
import com.dallavan.community.pub.support.AppointSupport;
import com.dallavan.community.pub.support.MedicineSupport;
import com.dallavan.community.pub.support.ServerRule;
import com.dallavan.community.pub.view.customcalenderview.CustomCalenderView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * Medication reminders from the medicine service home: the list by day with each reminder's
 * state, adding one, changing one, deleting one, and the family medicine calendar of a month with
 * the medicines of a day.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicineRemindTest {

	/**
	 * JUnit builds a new test instance for every test method, so each test gets its own rule from
	 * MedicineSupport.server.
	 */
	@Rule
	public ServerRule server = MedicineSupport.server();

	/**
	 * The rows can appear before their state labels are final, so tests that assert states use
	 * this method rather than reminders(int), which only waits for the row count.
	 */
	static MedicineRemindListActivity reminders() {
		final MedicineRemindListActivity list = reminders(4);
		// the server's time (getNowTime) decides each state; wait until it has come too
		waitUntil(() -> "未开始".equals(state(list, "布洛芬缓释胶囊")));
		return list;
	}

	/** The reminder list opened from the home, once it shows that many days. */
	static MedicineRemindListActivity reminders(final int days) {
		MedicineServiceActivity home = RecipeTest.home();
		home.findViewById(R.id.tv_medicine_remind).performClick();
		final MedicineRemindListActivity list = AppointSupport.next(home, MedicineRemindListActivity.class);
		// The count is of day groups, not reminders: callers pass 4 for the data as served and 5
		// after a reminder has been added.
		waitUntil(() -> rows(recycler(list)) == days);
		return list;
	}

	static RecyclerView recycler(Activity list) {
		return (RecyclerView) list.findViewById(R.id.recyclerview);
	}

	/** The reminder of that medicine inside its day's group. */
	static View reminder(Activity list, String medicine) {
		// childWith is applied to the group's layMain, which holds one child per reminder of that
		// day; state and the tests read their fields from the view this returns.
		View group = rowWith(recycler(list), medicine);
		return childWith(group.findViewById(R.id.layMain), medicine);
	}

	static String state(Activity list, String medicine) {
		// The label is one of the texts the list shows, such as 未开始, 提醒中 or 已结束.
		return ((TextView) reminder(list, medicine).findViewById(R.id.tv_state)).getText().toString();
	}

	/** Fills the new reminder as every day, at those times, from today for that many days, and saves it. */
	static void saveDaily(AddMedicationReminderActivity add, String times, String days) {
		// The repeat has to be chosen before the days, because without a repeat the days wheel
		// does not open (see MedicineRulesTest); saveFromToday picks the days after this.
		add.findViewById(R.id.rlRepeat).performClick();
		pickOnWheel("每1天");
		add.findViewById(R.id.rlTimes).performClick();
		// chooseInDialog selects a preset by its label, such as 一天两次, which fills the times rows.
		chooseInDialog(times);
		saveFromToday(add, days);
	}

	/** Sets the reminder to start today and last that many days, and saves it. */
	static void saveFromToday(AddMedicationReminderActivity add, String days) {
		// A start date is required: without one, tvSure only shows the toast 请选择用药开始时间.
		add.findViewById(R.id.rlStartDate).performClick();
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH is zero-based and is passed on unchanged.
		pickDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		add.findViewById(R.id.rlRemindDays).performClick();
		pickOnWheel(days);
		add.findViewById(R.id.tvSure).performClick();
		// The save is asynchronous, so waiting for the success toast keeps callers from reading
		// the reminder back before the server has it.
		waitUntil(() -> "用药提醒提交成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void listShowsTheRemindersByDayWithTheirState() {
		MedicineRemindListActivity list = reminders();
		// The day group is found by its date header text; the group holds two reminders.
		View day = rowWith(recycler(list), "2026-12-15");
		assertEquals(2, ((LinearLayout) day.findViewById(R.id.layMain)).getChildCount());
		assertEquals("提醒中", state(list, "阿莫西林胶囊"));
		assertEquals("已结束", state(list, "复方甘草片"));
		View amoxicillin = reminder(list, "阿莫西林胶囊");
		// Three times a day gives 每 1 日 3 次, matching the three times in tv_time; each time is
		// followed by a space, including the last.
		assertEquals("每 1 日 3 次   剩余 7 天", ((TextView) amoxicillin.findViewById(R.id.tv_useInfo)).getText().toString());
		assertEquals("提醒时间: 08:00 12:00 14:00 ", ((TextView) amoxicillin.findViewById(R.id.tv_time)).getText().toString());
	}

	@Test
	public void addsAReminderForAFamilyMemberAndADrugFromTheLibrary() {
		MedicineServiceActivity home = RecipeTest.home();
		home.findViewById(R.id.tv_add_remind).performClick();
		AddMedicationReminderActivity add = AppointSupport.next(home, AddMedicationReminderActivity.class);

		// the person: the family member picked on the patient screen
		add.findViewById(R.id.ivAvatar).performClick();
		// Clicking the avatar starts the patient picker for a result. The test builds that screen
		// from the recorded intent and hands its result intent back with receiveResult, doing what
		// the system would.
		Intent pickPerson = shadowOf(add).getNextStartedActivityForResult().intent;
		final AppointChangePatientActivity patients = Robolectric.buildActivity(AppointChangePatientActivity.class, pickPerson).setup().get();
		final GridView grid = (GridView) patients.findViewById(R.id.gridView);
		waitUntil(() -> grid.getAdapter().getCount() == 5);
		// Five patients are loaded and position 1, the second, is clicked, with a null view.
		grid.performItemClick(null, 1, 1);
		shadowOf(add).receiveResult(pickPerson, Activity.RESULT_OK, shadowOf(patients).getResultIntent());
		assertEquals("张建国", ((TextView) add.findViewById(R.id.tvName)).getText().toString());

		// the drug: searched in the drug library, which hands it back
		add.findViewById(R.id.btnDrugStorage).performClick();
		Intent pickDrug = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(YpkSearchMoreMedicineAcitivty.class.getName(), pickDrug.getComponent().getClassName());
		// The controller is built first and set up only after the calling activity is recorded, so
		// the library screen has its caller before it is created.
		ActivityController<YpkSearchMoreMedicineAcitivty> controller = Robolectric.buildActivity(YpkSearchMoreMedicineAcitivty.class, pickDrug);
		// started for a result, as the system records it
		shadowOf(controller.get()).setCallingActivity(new ComponentName(add, AddMedicationReminderActivity.class));
		final YpkSearchMoreMedicineAcitivty library = controller.setup().get();
		search(library.findViewById(R.id.edt_appoint_search), "二甲双胍");
		final RecyclerView drugs = (RecyclerView) library.findViewById(R.id.recyclerview);
		waitUntil(() -> rows(drugs) == 1);
		rowWith(drugs, "盐酸二甲双胍片").performClick();
		// Choosing a row finishes the library, so its result intent is set and can be delivered.
		assertTrue(library.isFinishing());
		shadowOf(add).receiveResult(pickDrug, Activity.RESULT_OK, shadowOf(library).getResultIntent());
		assertEquals("盐酸二甲双胍片", ((TextView) add.findViewById(R.id.etMedicineName)).getText().toString());

		// 一天两次 yields the two times 08:00 and 12:00 asserted below.
		saveDaily(add, "一天两次", "10天");
		// Saving leads back to the medicine service home.
		started(add, MedicineServiceActivity.class);

		// There are now five day groups, one more than before the reminder was added.
		final MedicineRemindListActivity list = reminders(5);
		View added = reminder(list, "盐酸二甲双胍片");
		assertEquals("张建国", ((TextView) added.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("提醒时间: 08:00 12:00 ", ((TextView) added.findViewById(R.id.tv_time)).getText().toString());
		assertEquals("每 1 日 2 次   剩余 10 天", ((TextView) added.findViewById(R.id.tv_useInfo)).getText().toString());
	}

	@Test
	public void addsAReminderForAPrescribedMedicine() {
		MedicineServiceActivity home = RecipeTest.home();
		home.findViewById(R.id.tv_add_remind).performClick();
		// The reminder screen is built from the intent the home started and its controller is
		// kept, because the chosen medicine later arrives on this same instance through newIntent.
		ActivityController<AddMedicationReminderActivity> controller = Robolectric.buildActivity(AddMedicationReminderActivity.class,
				started(home, AddMedicationReminderActivity.class)).setup();
		AddMedicationReminderActivity add = controller.get();
		add.findViewById(R.id.btnRecipeStorage).performClick();
		Intent pickRecipe = shadowOf(add).getNextStartedActivityForResult().intent;
		final RecipeActivity recipes = Robolectric.buildActivity(RecipeActivity.class, pickRecipe).setup().get();
		waitUntil(() -> rows(recipes.recycler) == 3);
		rowWith(recipes.recycler, "2026-12-01 15:20").performClick();
		final RecipeDetailActivity detail = AppointSupport.next(recipes, RecipeDetailActivity.class);
		final RecyclerView medicines = (RecyclerView) detail.findViewById(R.id.recyclerview);
		waitUntil(() -> rows(medicines) == 3);
		// Clicking dept_name inside the medicine's row is what picks the medicine; that click
		// starts the reminder screen again.
		rowWith(medicines, "复方甘草片").findViewById(R.id.dept_name).performClick();
		// the reminder screen is singleTask: the medicine comes back to the open one
		controller.newIntent(started(detail, AddMedicationReminderActivity.class));
		assertEquals("复方甘草片", ((TextView) add.findViewById(R.id.etMedicineName)).getText().toString());

		saveDaily(add, "晚上一次", "3天");
		// 晚上一次 has the single time 20:00. A medicine chosen from a prescription is saved with that
		// prescription's id, its drug code and source 1.
		MedicineRemindListVo saved = MedicineRulesTest.savedReminder("复方甘草片", "20:00");
		assertEquals("CF20261201001", saved.prescriptionId);
		assertEquals("Y003", saved.drugCode);
		assertEquals("1", saved.source);
	}

	@Test
	public void changesAReminder() {
		final MedicineRemindListActivity list = reminders();
		reminder(list, "阿莫西林胶囊").findViewById(R.id.content_view).performClick();
		AddMedicationReminderActivity edit = AppointSupport.next(list, AddMedicationReminderActivity.class);
		// An existing reminder opens read-only: the save button stays hidden until 修改 in the
		// action bar is clicked.
		assertFalse(edit.findViewById(R.id.tvSure).isShown());
		findText(edit.findViewById(R.id.actionbar), "修改").performClick();
		assertTrue(edit.findViewById(R.id.tvSure).isShown());

		// Only the start date and the days are entered. The days wheel needs a repeat, so this
		// relies on the opened reminder's repeat having been loaded into the screen.
		saveFromToday(edit, "5天");

		// the list hears of the change (MedicineRemindEvent) and loads again
		waitUntil(() -> ((TextView) reminder(list, "阿莫西林胶囊").findViewById(R.id.tv_useInfo)).getText().toString().contains("剩余 5 天"));
	}

	@Test
	public void deletesAReminder() {
		final MedicineRemindListActivity list = reminders();
		// right_view is the row's delete action. The test goes straight on to the 删除成功 toast, so
		// no confirmation dialog is expected.
		reminder(list, "复方甘草片").findViewById(R.id.right_view).performClick();
		waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// This reminder was the only one on its day, so deleting it removes a whole group and the
		// count drops from four to three.
		waitUntil(() -> rows(recycler(list)) == 3);
		assertNull(findText(row(recycler(list), 0), "复方甘草片"));
		assertNotNull(rowWith(recycler(list), "硝苯地平缓释片"));
	}

	@Test
	public void calendarShowsTheMonthAndADaysMedicines() {
		final FamilyMedicineActivity cabinet = FamilyMedicineTest.cabinet();
		// wholeList waits until the cabinet shows ten rows and returns the recycler that a picked
		// day later filters.
		final RecyclerView list = FamilyMedicineTest.wholeList(cabinet, 10);

		// The calendar icon in the action bar shows the llCalendar panel; a later click on it
		// opens the panel again after a day was picked.
		action(cabinet.findViewById(R.id.actionbar), R.drawable.icon_calender).performClick();
		final CustomCalenderView calendar = (CustomCalenderView) cabinet.findViewById(R.id.ccvCalenderView);
		// The month title is filled asynchronously, so the test waits on it.
		waitUntil(() -> "2026年12月".equals(calendar.getMiddleTextView().getText().toString()));
		assertTrue(cabinet.findViewById(R.id.llCalendar).isShown());
		// Days that have no medicines get no click listener and cannot be picked; day 3 of this
		// month is one of them.
		assertFalse(day(calendar, "3").hasOnClickListeners());

		// Picking a day hides the calendar and reloads the list with only that day's medicines,
		// two of them.
		day(calendar, "15").performClick();
		waitUntil(() -> rows(list) == 2);
		assertFalse(cabinet.findViewById(R.id.llCalendar).isShown());
		assertNotNull(rowWith(list, "阿莫西林胶囊"));
		assertNotNull(rowWith(list, "布洛芬缓释胶囊"));
	}

	@Test
	public void theCalendarReachesTheEarliestMonthOfTheCabinet() {
		final FamilyMedicineActivity cabinet = FamilyMedicineTest.cabinet();
		FamilyMedicineTest.wholeList(cabinet, 10);
		action(cabinet.findViewById(R.id.actionbar), R.drawable.icon_calender).performClick();
		final CustomCalenderView calendar = (CustomCalenderView) cabinet.findViewById(R.id.ccvCalenderView);
		// settle lets the pending loads finish before the title is read.
		settle();
		assertEquals("2026年12月", calendar.getMiddleTextView().getText().toString());
		// the year and month picker offers 2026's months 11 and 12 and stands on 11
		calendar.getMiddleTextView().performClick();
		// Confirming without moving the picker accepts the month it stands on, one month earlier.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the dialog's click handler and the calendar's redraw before
		// the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2026年11月", calendar.getMiddleTextView().getText().toString());
		// Day 20 of the earlier month has medicines, so its cell is clickable.
		assertTrue(day(calendar, "20").hasOnClickListeners());
	}

	@Test
	public void clearingTheDayShowsTheCabinetFromItsFirstPage() {
		final FamilyMedicineActivity cabinet = FamilyMedicineTest.cabinet();
		final RecyclerView list = FamilyMedicineTest.wholeList(cabinet, 10);
		action(cabinet.findViewById(R.id.actionbar), R.drawable.icon_calender).performClick();
		final CustomCalenderView calendar = (CustomCalenderView) cabinet.findViewById(R.id.ccvCalenderView);
		settle();
		day(calendar, "15").performClick();
		waitUntil(() -> rows(list) == 2);

		action(cabinet.findViewById(R.id.actionbar), R.drawable.icon_calender).performClick();
		// With the calendar open again, the left text clears the picked day.
		calendar.getLeftTextView().performClick();
		settle();
		// The list reloads from its first page: seven rows instead of the ten shown before a day
		// was picked, with the month header of the first row in tv_date.
		assertEquals(7, rows(list));
		assertEquals("2026.11", ((TextView) row(list, 0).findViewById(R.id.tv_date)).getText().toString());
	}

	/** The day's cell in the calendar's month. */
	static View day(CustomCalenderView calendar, String day) {
		// The month view holds six rows of seven cells, and index i maps to row i / 7 and column i
		// % 7; for example, i = 15 is row 2, column 1. The first cell whose text equals day is
		// returned, scanning row by row.
		View month = calendar.getCalenderViewCalender();
		for (int i = 0; i < 42; i++) {
			TextView cell = (TextView) ((LinearLayout) ((LinearLayout) month).getChildAt(i / 7)).getChildAt(i % 7);
			if (day.equals(cell.getText().toString())) {
				return cell;
			}
		}
		// The test fails when no cell shows that number.
		throw new AssertionError("no day " + day);
	}
}
