/*
 * Drives health reminders for zhangsan. Screens are built from each recorded intent:
 * `HealthRemindActivity`, then `AddHealthRemindActivity` to pick a pregnancy or child, then
 * `SetHealthRemindDataActivity` to pick the date. Both pickers must finish when the reminder is
 * saved. Dates are formatted `yyyy-MM-dd` from the same `Calendar` the test picked, so they match
 * what rows and extras show. A tapped reminder opens `PregnantActivity` or `VaccineActivity`.
 * Deleting removes the reminder from the list and from `LocalDataUtil`.
 */
package com.dallavan.community.pub.activity.my.healthremind;

import static com.dallavan.community.pub.support.HealthSupport.pickDate;
import static com.dallavan.community.pub.support.ReportSupport.count;
import static com.dallavan.community.pub.support.ReportSupport.findText;
import static com.dallavan.community.pub.support.ReportSupport.row;
import static com.dallavan.community.pub.support.ReportSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.healthtool.PregnantActivity;
import com.dallavan.community.pub.activity.my.family.VaccineActivity;
import com.dallavan.community.pub.support.ServerRule;
import com.dallavan.community.pub.util.LocalDataUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Health reminders as the My tab opens them: adding a pregnancy or a child, what a reminder
 * opens, deleting one; and the child's vaccination plan.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthRemindTest {

	/**
	 * The logged-in user is needed because reminders are kept per user.
	 */
	@Rule
	public ServerRule server = new ServerRule().loggedIn("zhangsan");

	/**
	 * Each call builds a fresh instance, which lets a test check what survived a reopen.
	 */
	static HealthRemindActivity openReminders() {
		return Robolectric.buildActivity(HealthRemindActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HealthRemindActivity.class)).setup().get();
	}

	/** 新增, the kind (rl_gravida or rl_children), a date and 确定. */
	static void add(HealthRemindActivity reminders, int kind, Calendar date) {
		((View) findText(reminders.findViewById(R.id.actionbar), "新增")).performClick();
		// The chooser is built from the intent `新增` recorded on the reminder screen.
		AddHealthRemindActivity choose = Robolectric.buildActivity(AddHealthRemindActivity.class,
				shadowOf(reminders).getNextStartedActivity()).setup().get();
		choose.findViewById(kind).performClick();
		SetHealthRemindDataActivity set = Robolectric.buildActivity(SetHealthRemindDataActivity.class,
				shadowOf(choose).getNextStartedActivity()).setup().get();
		// Confirming before a date is picked must refuse with a toast.
		set.findViewById(R.id.bt_confirm).performClick();
		assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
		set.findViewById(R.id.ll_time).performClick();
		// `Calendar.MONTH` is zero-based, the same as the month a date dialog takes, so it is
		// passed as is.
		pickDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		set.findViewById(R.id.bt_confirm).performClick();
		// Idling lets the save and the finishing of both screens run before they are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(set.isFinishing());
		assertTrue(choose.isFinishing());
	}

	static ListView list(HealthRemindActivity reminders) {
		return (ListView) reminders.findViewById(R.id.listview);
	}

	@Test
	public void aPregnancyReminderIsKeptAndOpensTheSchedule() {
		HealthRemindActivity reminders = openReminders();
		// A new user starts with no reminders.
		assertEquals(0, count(list(reminders)));
		Calendar last = Calendar.getInstance();
		// A last period 60 days ago gives a date in the past for the pregnancy schedule.
		last.add(Calendar.DATE, -60);
		String day = new SimpleDateFormat("yyyy-MM-dd").format(last.getTime());
		add(reminders, R.id.rl_gravida, last);

		assertEquals(1, count(list(reminders)));
		// `texts` gives the row's texts, each followed by |; the date shown is the one picked.
		assertEquals("孕妇|末次月经时间|" + day + "|删除|", texts(row(list(reminders), 0)));
		list(reminders).performItemClick(row(list(reminders), 0), 0, 0);
		Intent next = shadowOf(reminders).getNextStartedActivity();
		assertEquals(PregnantActivity.class.getName(), next.getComponent().getClassName());
		// The picked date travels to the schedule as `EXTRA_TIME`, in the same `yyyy-MM-dd` form.
		assertEquals(day, next.getStringExtra(PregnantActivity.EXTRA_TIME));
		// kept for the user: the screen opened again shows it
		assertEquals(1, count(list(openReminders())));
	}

	@Test
	public void aChildReminderOpensTheVaccinationPlanAndCanBeDeleted() {
		HealthRemindActivity reminders = openReminders();
		Calendar birth = Calendar.getInstance();
		// A child born 5 months ago has a birth dose already due and a 6-month dose still ahead.
		birth.add(Calendar.MONTH, -5);
		add(reminders, R.id.rl_children, birth);
		String day = new SimpleDateFormat("yyyy-MM-dd").format(birth.getTime());
		assertEquals("0-6岁儿童|出生日期|" + day + "|删除|", texts(row(list(reminders), 0)));

		list(reminders).performItemClick(row(list(reminders), 0), 0, 0);
		Intent next = shadowOf(reminders).getNextStartedActivity();
		assertEquals(VaccineActivity.class.getName(), next.getComponent().getClassName());
		VaccineActivity plan = Robolectric.buildActivity(VaccineActivity.class, next).setup().get();
		ListView vaccines = (ListView) plan.findViewById(R.id.lv_vaccine);
		// The vaccination plan has 22 doses.
		assertEquals(22, count(vaccines));
		Calendar sixMonths = (Calendar) birth.clone();
		// Row 9 is the 6-month dose: birth plus 6 months is one month from now, so it reads 未到时间.
		sixMonths.add(Calendar.MONTH, 6);
		// Row 0, the birth dose, is dated the birth day, which is past, so it reads 已到接种时间.
		assertEquals("出生时|乙肝疫苗 第1剂|" + day + "|已到接种时间|", texts(row(vaccines, 0)));
		assertEquals("6月龄|乙肝疫苗 第3剂|" + new SimpleDateFormat("yyyy-MM-dd").format(sixMonths.getTime()) + "|未到时间|",
				texts(row(vaccines, 9)));

		// the row's swipe menu 删除
		findText(row(list(reminders), 0), "删除").performClick();
		// Deletion empties both the screen's list and the stored reminders.
		assertEquals(0, count(list(reminders)));
		assertEquals(0, LocalDataUtil.getInstance().getHealthRemind().size());
	}
}
