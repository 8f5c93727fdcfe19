/*
 * Tests the health calculators, each opened by CalculateActivity with an int "type" extra that
 * picks the tool: 1 insulin, 2 pregnancy, 3 BMI, 4 waist-to-hip. open builds the screen, type
 * fills an EditText, and calculate presses the button, checks which result class was started and
 * builds it. BMI shows its result on the calculator itself, so that test reads tv_result there.
 * Invalid input is checked through toasts and through no activity being started.
 */
package com.dallavan.community.pub.activity.app.healthtool;

import static com.dallavan.community.pub.support.HealthSupport.pickDate;
import static com.dallavan.community.pub.support.ReportSupport.count;
import static com.dallavan.community.pub.support.ReportSupport.row;
import static com.dallavan.community.pub.support.ReportSupport.text;
import static com.dallavan.community.pub.support.ReportSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.support.ServerRule;
import com.selverio.healthy.utils.StandardValueUtils;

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
 * The calculators as the Service tab and the health tools open them, with their results.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculateActivityTest {

	@Rule
	public ServerRule server = new ServerRule().loggedIn("zhangsan");

	static CalculateActivity open(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalculateActivity.class);
		intent.putExtra("type", type);
		return Robolectric.buildActivity(CalculateActivity.class, intent).setup().get();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Presses 计算 and starts the result screen it opens. */
	static <T extends Activity> T calculate(Activity calc, Class<T> result) {
		calc.findViewById(R.id.bt_calculate).performClick();
		Intent next = shadowOf(calc).getNextStartedActivity();
		assertEquals(result.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(result, next).setup().get();
	}

	@Test
	public void insulinDoseFromWeightAndSugar() {
		CalculateActivity calc = open(1);
		type(calc, R.id.et_weight, "60");
		type(calc, R.id.et_sugar, "10");
		InsResultActivity result = calculate(calc, InsResultActivity.class);
		// (10 - 5.6) * 60 * 0.6 / 11.1 = 14.27
		assertEquals("14.3", text(result, R.id.tv_value));
		assertEquals("60kg", text(result, R.id.tv_weight));
	}

	@Test
	public void insulinRefusesAnEmptyFieldAndANormalSugar() {
		CalculateActivity calc = open(1);
		type(calc, R.id.et_weight, "60");
		calc.findViewById(R.id.bt_calculate).performClick();
		assertEquals("请输入空腹血糖", ShadowToast.getTextOfLatestToast());
		type(calc, R.id.et_sugar, "5.6");
		calc.findViewById(R.id.bt_calculate).performClick();
		// Exactly 5.6 is refused, so the limit is inclusive; after both refusals no result screen
		// has been started.
		assertEquals("血糖不高于5.6mmol/L，无需补充胰岛素", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(calc).getNextStartedActivity());
	}

	@Test
	public void waistToHipRatioIsShownRoundedAndJudgedBySex() {
		CalculateActivity calc = open(4);
		type(calc, R.id.et_waist, "78");
		type(calc, R.id.et_hip, "90");
		// 78 / 90 = 0.867, shown as 0.9: normal for a man
		WaistResultActivity man = calculate(calc, WaistResultActivity.class);
		assertEquals("0.9", text(man, R.id.tv_scale));
		assertEquals("正常", text(man, R.id.tv_body_type));
		// and an apple shape for a woman
		calc.findViewById(R.id.rb_female).performClick();
		WaistResultActivity woman = calculate(calc, WaistResultActivity.class);
		assertEquals("苹果型", text(woman, R.id.tv_body_type));
		assertEquals(woman.getString(R.string.waist_suggest_apple), text(woman, R.id.tv_suggest));
		// 66 / 80 = 0.825 shows as 0.8 but lies above a woman's 0.8: still apple
		type(calc, R.id.et_waist, "66");
		type(calc, R.id.et_hip, "80");
		WaistResultActivity above = calculate(calc, WaistResultActivity.class);
		assertEquals("0.8", text(above, R.id.tv_scale));
		assertEquals("苹果型", text(above, R.id.tv_body_type));
	}

	@Test
	public void bodyMassIndexIsJudgedByTheUsersRange() {
		CalculateActivity calc = open(3);
		type(calc, R.id.et_height, "170");
		type(calc, R.id.et_weight, "70");
		// No result activity is built; the BMI text appears on this screen.
		calc.findViewById(R.id.bt_calculate).performClick();
		// 70 / 1.7² = 24.2, above the default 18.5-23.9
		assertEquals("您的体质指数（BMI）为 24.2，偏高", text(calc, R.id.tv_result));
		// the range the platform gives the user (as the Service tab stores it) wins
		StandardValueUtils.setStandardBMI(calc, "24.5", "18.5");
		// Pressing again after the stored range changes, without reopening the screen, shows that
		// the range is read on each press.
		calc.findViewById(R.id.bt_calculate).performClick();
		assertEquals("您的体质指数（BMI）为 24.2，正常", text(calc, R.id.tv_result));
		// A height of 20 lies outside 50-250, so the press only shows the toast.
		type(calc, R.id.et_height, "20");
		calc.findViewById(R.id.bt_calculate).performClick();
		assertEquals("身高应在50-250之间", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pregnancyScheduleFromTheLastPeriod() {
		CalculateActivity calc = open(2);
		Calendar last = Calendar.getInstance();
		// Going back 100 days keeps the last period in the past and inside a pregnancy, whatever
		// day the test runs.
		last.add(Calendar.DATE, -100);
		calc.findViewById(R.id.ll_time).performClick();
		// The month comes from Calendar and counts from 0, as DatePicker's month does.
		pickDate(last.get(Calendar.YEAR), last.get(Calendar.MONTH), last.get(Calendar.DAY_OF_MONTH));
		PregnantActivity plan = calculate(calc, PregnantActivity.class);

		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Calendar due = (Calendar) last.clone();
		// The expected due date is the last period plus nine months and seven days.
		due.add(Calendar.MONTH, 9);
		due.add(Calendar.DATE, 7);
		assertEquals(day.format(due.getTime()), text(plan, R.id.tv_time));
		// Only the 天 suffix is checked, because a due date built from months moves the day count
		// with the run date.
		assertTrue(text(plan, R.id.tv_birth_day).endsWith("天"));
		// day 100 is week 14: the checkups from week 16 on (the 2nd to the 13th) remain
		ListView list = (ListView) plan.findViewById(R.id.lv_time);
		assertEquals(12, count(list));
		Calendar week16 = (Calendar) last.clone();
		// Week 16 begins on day 16 × 7 − 1 = 111 after the last period, so the first remaining
		// checkup is dated 111 days on.
		week16.add(Calendar.DATE, 16 * 7 - 1);
		assertEquals("第2次产检|孕16周|" + day.format(week16.getTime()) + "|唐氏筛查；测血压、体重、宫高、腹围|",
				texts(row(list, 0)));
		// The countdown in the first row is 111 − 100 = 11 days to that checkup.
		assertEquals("距离下次产检还有|11|天|", texts(list.getAdapter().getView(0, null, list)));
	}
}
