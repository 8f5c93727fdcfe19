/*
 * Drives the health tools screen and the monitor screens it opens, using a server rule with a
 * logged-in account. The tests check the latest readings, the navigation from the tools grid,
 * adding a blood-pressure reading, refusing bad input, and how each reading is judged against a
 * default or user range. openTools resolves the screen from its index action and waits until the
 * step reading is visible. openMonitor clicks a row, checks which monitor class was started, and
 * waits for that monitor's list to fill.
 */
package com.dallavan.community.pub.activity.app.monitor;

import static com.dallavan.community.pub.support.ReportSupport.count;
import static com.dallavan.community.pub.support.ReportSupport.findText;
import static com.dallavan.community.pub.support.ReportSupport.row;
import static com.dallavan.community.pub.support.ReportSupport.text;
import static com.dallavan.community.pub.support.ReportSupport.texts;
import static com.dallavan.community.pub.support.ReportSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.healthtool.CalculateActivity;
import com.dallavan.community.pub.activity.app.healthtool.HealthToolActivity;
import com.dallavan.community.pub.activity.app.healthtool.body.BodyTestMainActivity;
import com.dallavan.community.pub.support.ServerRule;
import com.selverio.healthy.AijkApi2;
import com.selverio.healthy.utils.StandardValueUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The health tools screen that the Service tab's 健康监测 opens, its monitors and adding a reading.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

	@Rule
	public ServerRule server = new ServerRule().loggedIn("zhangsan");

	/** The health tools as AijkApi2.openGasstationIndex opens them, once the latest readings show. */
	static ActivityController<HealthToolActivity> openTools() {
		// The intent names only the action and is scoped to the app's own package, so
		// resolveActivity returns null and this helper fails if the manifest stops answering that
		// action.
		Intent intent = new Intent(AijkApi2.ACTION_INDEX).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		// Copying the resolved component gives buildActivity the explicit intent that a real
		// launch would deliver.
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		final ActivityController<HealthToolActivity> tools = Robolectric.buildActivity(HealthToolActivity.class, intent).setup();
		// The readings load asynchronously, and the step row turning visible is the signal that
		// they have arrived.
		waitUntil(() -> tools.get().findViewById(R.id.tv_xl_info).getVisibility() == View.VISIBLE);
		return tools;
	}

	/** Opens the monitor behind a row of the health tools and waits for its readings. */
	static ActivityController<? extends MonBaseActivity> openMonitor(Activity tools, int rowId, Class<? extends MonBaseActivity> type) {
		tools.findViewById(rowId).performClick();
		// getNextStartedActivity consumes the recorded intent, so each call must follow its own
		// click.
		Intent next = shadowOf(tools).getNextStartedActivity();
		// Checking the class here fails fast if a row opens the wrong monitor, before that monitor
		// is built.
		assertEquals(type.getName(), next.getComponent().getClassName());
		final ActivityController<? extends MonBaseActivity> monitor = Robolectric.buildActivity(type, next).setup();
		// The assertions that follow read row 0, so at least one row must be present first.
		waitUntil(() -> count(list(monitor.get())) > 0);
		return monitor;
	}

	static ListView list(Activity monitor) {
		return (ListView) monitor.findViewById(R.id.lv_monitor);
	}

	@Test
	public void healthToolsShowTheLatestReadingsAndOpenTheTools() {
		HealthToolActivity tools = openTools().get();
		assertEquals("135/88mmHg", text(tools, R.id.tv_xy_info));
		assertEquals("8.2mmol/L", text(tools, R.id.tv_xt_info));
		assertEquals("68kg", text(tools, R.id.tv_tz_info));
		assertEquals("9200步", text(tools, R.id.tv_xl_info));

		View grid = tools.findViewById(R.id.appLayout_gkgj);
		((View) findText(grid, "腰臀比自测").getParent()).performClick();
		Intent next = shadowOf(tools).getNextStartedActivity();
		assertEquals(CalculateActivity.class.getName(), next.getComponent().getClassName());
		// The type extra is checked along with the class because it is the only thing that tells
		// which calculation is opened.
		assertEquals(4, next.getIntExtra("type", 0));
		((View) findText(grid, "健康自评").getParent()).performClick();
		assertEquals(BodyTestMainActivity.class.getName(), shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aBloodPressureOutOfRangeIsAddedAndMarkedHigh() {
		ActivityController<HealthToolActivity> tools = openTools();
		final ActivityController<? extends MonBaseActivity> xy = openMonitor(tools.get(), R.id.lay_xy, MonXYActivity.class);
		// There are two seeded readings, newest first; the later wait for 3 rows and the check of
		// row 0 rely on this order.
		assertEquals(2, count(list(xy.get())));
		assertEquals("135/88mmHg|2024-05-07 08:05|正常|", texts(row(list(xy.get()), 0)));

		((View) findText(xy.get().findViewById(R.id.actionbar), "添加")).performClick();
		Intent next = shadowOf(xy.get()).getNextStartedActivity();
		// monitorType 1 is the extra that the blood-pressure monitor passes;
		// aReadingThatCannotBeRightIsRefused builds the same extra by hand.
		assertEquals(1, next.getIntExtra("monitorType", 0));
		final MonAddActivity add = Robolectric.buildActivity(MonAddActivity.class, next).setup().get();
		((EditText) add.findViewById(R.id.et_sbp)).setText("160");
		((EditText) add.findViewById(R.id.et_dbp)).setText("100");
		add.findViewById(R.id.bt_save).performClick();
		// Saving is asynchronous, so the test waits for finish instead of asserting right after
		// the click.
		waitUntil(add::isFinishing);

		// back on the list, the new reading is first and marked high
		xy.pause().resume();
		waitUntil(() -> count(list(xy.get())) == 3);
		View first = row(list(xy.get()), 0);
		assertEquals("160/100mmHg", ((TextView) first.findViewById(R.id.tv_value)).getText().toString());
		TextView state = (TextView) first.findViewById(R.id.tv_state);
		assertEquals("偏高", state.getText().toString());
		// 160/100 lies above the range, so the state must read 偏高 and use the abnormal colour; the
		// text and the colour are checked separately.
		assertEquals(xy.get().getResources().getColor(R.color.monitor_abnormal), state.getCurrentTextColor());
		// and the health tools show it as the latest
		tools.pause().resume();
		waitUntil(() -> "160/100mmHg".equals(text(tools.get(), R.id.tv_xy_info)));
	}

	@Test
	public void aReadingThatCannotBeRightIsRefused() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonAddActivity.class);
		intent.putExtra("monitorType", 1);
		MonAddActivity add = Robolectric.buildActivity(MonAddActivity.class, intent).setup().get();
		add.findViewById(R.id.bt_save).performClick();
		// Validation order, as the toasts show: an empty systolic value is refused first, then a
		// systolic value not above the diastolic one (80 against 90), then a value outside 40-300
		// (400 passes the second check and fails the third).
		assertEquals("请输入收缩压", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_sbp)).setText("80");
		((EditText) add.findViewById(R.id.et_dbp)).setText("90");
		add.findViewById(R.id.bt_save).performClick();
		assertEquals("收缩压应高于舒张压", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_sbp)).setText("400");
		add.findViewById(R.id.bt_save).performClick();
		assertEquals("收缩压应在40-300之间", ShadowToast.getTextOfLatestToast());
		// No screen is started by any of the refused saves.
		assertNull(shadowOf(add).getNextStartedActivity());
	}

	@Test
	public void eachMonitorJudgesByTheUsersRangeOrTheDefault() {
		HealthToolActivity tools = openTools().get();
		// defaults: after a meal 6.7-9.4, 10000 steps a day
		assertEquals("餐后 8.2mmol/L|2024-05-07 13:40|正常|", texts(row(list(openMonitor(tools, R.id.lay_xt, MonXTActivity.class).get()), 0)));
		assertEquals("9200步|2024-05-06 21:00|未达标|", texts(row(list(openMonitor(tools, R.id.lay_xl, MonYDActivity.class).get()), 0)));
		assertEquals("68kg  BMI 23.0|2024-05-06 07:20|正常|", texts(row(list(openMonitor(tools, R.id.lay_tz, MonTZActivity.class).get()), 0)));
		// the user's own ranges, as the Service tab stores them from the platform
		StandardValueUtils.setStandardPostprandialBlood(tools, "7.8", "4.4");
		StandardValueUtils.setStandardStepTarget(tools, "8000");
		// Freshly built monitors read the ranges stored above, so 8.2 now exceeds 7.8 and is
		// marked 偏高, while 9200 steps meets the target of 8000.
		MonBaseActivity xt = openMonitor(tools, R.id.lay_xt, MonXTActivity.class).get();
		assertEquals("参考范围：餐前 3.89-6.1，餐后 4.4-7.8 mmol/L", text(xt, R.id.tv_range));
		assertEquals("偏高", ((TextView) row(list(xt), 0).findViewById(R.id.tv_state)).getText().toString());
		assertEquals("已达标", ((TextView) row(list(openMonitor(tools, R.id.lay_xl, MonYDActivity.class).get()), 0)
				.findViewById(R.id.tv_state)).getText().toString());
	}
}
