/*
 * Tests the 我的档案 screen for several accounts on one ServerRule. Each test logs its user in with
 * ReportSupport.login, then opens HealthFileActivity through open(), which builds the screen and
 * settles pending work. It then reads the profile fields and the LineChart. Clicking the labels
 * switches the chart between blood pressure, blood sugar and weight, and the test compares the
 * data sets after each click. Other accounts cover an empty record, a missing record and a missing
 * ID number.
 */
package com.dallavan.community.pub.activity.app.healthfile;

import static com.dallavan.community.pub.support.AppointSupport.started;
import static com.dallavan.community.pub.support.ReportSupport.login;
import static com.dallavan.community.pub.support.ReportSupport.settle;
import static com.dallavan.community.pub.support.ReportSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.my.info.MyInfoActivity;
import com.dallavan.community.pub.model.account.LoginUser;
import com.dallavan.community.pub.support.ServerRule;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** 我的档案 from the Home tab: the user's profile, histories and the trend charts. */
@RunWith(RobolectricTestRunner.class)
public class HealthFileActivityTest {

	/**
	 * No account is logged in by the rule; each test logs in its own user, because every branch
	 * depends on which record the server returns.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	/** Opens the screen as the Home tab does and lets the record load. */
	private static HealthFileActivity open() {
		HealthFileActivity screen = Robolectric.buildActivity(HealthFileActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HealthFileActivity.class)).setup().get();
		// settle lets the record request finish before any field is read, so these tests need no
		// waitUntil.
		settle();
		return screen;
	}

	/**
	 * Collects a data set's y values in the set's own order, so a whole series can be compared as
	 * one list.
	 */
	private static List<Float> values(LineDataSet set) {
		List<Float> out = new ArrayList<>();
		for (Entry e : set.getYVals()) {
			out.add(e.getVal());
		}
		return out;
	}

	@Test
	public void showsTheRecordAndSwitchesBetweenTheCharts() {
		login(server, "zhangsan");
		HealthFileActivity screen = open();
		assertEquals("35岁", text(screen, R.id.age));
		assertEquals("A型", text(screen, R.id.bloodType));
		assertEquals("职业：教师", text(screen, R.id.profession));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.drink).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.eat).getVisibility());
		// The habit icons follow the record: drinking and diet are shown, smoking is hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.smoke).getVisibility());
		assertEquals("青霉素", text(screen, R.id.allergicHistory));
		assertTrue(text(screen, R.id.familyHistorys).endsWith("父亲 高血压;母亲 糖尿病"));
		assertTrue(text(screen, R.id.transfusionHistory).endsWith("无"));

		LineChart chart = (LineChart) screen.findViewById(R.id.chart);
		LineData pressure = chart.getData();
		assertEquals(5, pressure.getXVals().size());
		assertEquals(2, pressure.getDataSets().size());
		// the reading left empty on 03-02 leaves a gap at x 2
		List<Entry> systolic = pressure.getDataSets().get(0).getYVals();
		// Five dates give only four systolic points; because x 2 is skipped, the third point sits
		// at x index 3.
		assertEquals(4, systolic.size());
		assertEquals(3, systolic.get(2).getXIndex());

		TextView sugar = (TextView) screen.findViewById(R.id.xuetang);
		sugar.performClick();
		LineData sugars = chart.getData();
		assertEquals("空腹血糖", sugars.getDataSets().get(0).getLabel());
		assertEquals(List.of(6.1f, 5.9f, 5.6f, 5.4f), values(sugars.getDataSets().get(0)));
		assertEquals(List.of(8.2f, 7.9f, 7.4f, 7.1f), values(sugars.getDataSets().get(1)));
		// The selected label turns orange and the others return to black, which marks the chart on
		// show.
		assertEquals(screen.getResources().getColor(R.color.orange), sugar.getCurrentTextColor());
		assertEquals(screen.getResources().getColor(R.color.black),
				((TextView) screen.findViewById(R.id.xueya)).getCurrentTextColor());

		screen.findViewById(R.id.tiz).performClick();
		// Weight is a single series; its fifth entry is 75.6.
		assertEquals(1, chart.getData().getDataSets().size());
		assertEquals(75.6f, chart.getData().getDataSets().get(0).getYVals().get(4).getVal(), 0.001f);
	}

	@Test
	public void anEmptyRecordShowsNoneForEachHistoryAndNoReadings() {
		login(server, "lisi");
		HealthFileActivity screen = open();
		assertEquals("李四", text(screen, R.id.name));
		// An empty record hides the age view and writes 无 for each history.
		assertEquals(View.GONE, screen.findViewById(R.id.age).getVisibility());
		assertEquals("无", text(screen, R.id.allergicHistory));
		assertTrue(text(screen, R.id.diseaseHistory).endsWith("无"));
		assertTrue(text(screen, R.id.familyHistorys).endsWith("无"));
		LineData pressure = ((LineChart) screen.findViewById(R.id.chart)).getData();
		// The chart still gets data, with no x values and an empty first set, rather than null
		// data.
		assertEquals(0, pressure.getXVals().size());
		assertEquals(0, pressure.getDataSets().get(0).getYVals().size());
	}

	@Test
	public void aUserWithoutARecordIsToldItFailed() {
		login(server, "wangwu");
		open();
		// The failure shows only as this toast; the test does not check whether the screen
		// finishes.
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aUserWithoutAnIdNumberIsSentToCompleteTheirInformation() {
		LoginUser user = login(server, "lisi");
		// Clearing idcard on the stored login user makes the screen start MyInfoActivity and
		// finish itself.
		user.idcard = "";
		((AppApplication) RuntimeEnvironment.getApplication()).setLoginUser(user);
		HealthFileActivity screen = open();
		started(screen, MyInfoActivity.class);
		assertTrue(screen.isFinishing());
	}
}
