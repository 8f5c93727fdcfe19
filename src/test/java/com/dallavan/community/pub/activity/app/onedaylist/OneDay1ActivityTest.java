/*
 * Checks the one-day cost list of an in-patient stay: the stay header, the day the screen opens
 * on, the date picker's limits, and the grouped cost rows of a chosen day. Before each test, open
 * builds the activity and waits for the hospital name, which marks the stay as loaded. choose
 * clicks the date row and hands the date to pickDate, whose month argument is zero-based, as 2
 * giving a third-month date shows.
 */
package com.dallavan.community.pub.activity.app.onedaylist;

import static com.dallavan.community.pub.support.AppointSupport.items;
import static com.dallavan.community.pub.support.AppointSupport.row;
import static com.dallavan.community.pub.support.HealthSupport.pickDate;
import static com.dallavan.community.pub.support.ReportSupport.text;
import static com.dallavan.community.pub.support.ReportSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.support.ServerRule;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * 一日清单 as the Home tab opens it: the logged-in in-patient's costs of the chosen day.
 */
@RunWith(RobolectricTestRunner.class)
public class OneDay1ActivityTest {

	@Rule
	public ServerRule server = new ServerRule().loggedIn("zhangsan");

	/**
	 * Both fields are set again by open before every test.
	 */
	private OneDay1Activity day;
	private RecyclerView list;

	/** Opened as HomeFragment's 一日清单 does, once the stay (2025-03-01 to 03-05) shows. */
	@Before
	public void open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneDay1Activity.class);
		day = Robolectric.buildActivity(OneDay1Activity.class, intent).setup().get();
		list = (RecyclerView) day.findViewById(R.id.recyclerview);
		// The stay header loads asynchronously; header texts and picker limits are asserted only
		// after this wait.
		waitUntil(() -> "城东社区卫生服务中心".equals(text(day, R.id.tvHospitalName)));
	}

	/** The texts of the row's views, each only if the row shows its part. */
	static String shown(View row, int... ids) {
		StringBuilder out = new StringBuilder();
		for (int id : ids) {
			View view = row.findViewById(id);
			// Each row holds both a heading part and an item part and hides the unused part's
			// container, so visibility is read from the parent; a heading row therefore yields
			// only its heading texts.
			if (((View) view.getParent()).getVisibility() == View.VISIBLE) {
				out.append(((TextView) view).getText());
			}
		}
		return out.toString();
	}

	private void choose(int year, int month, int dayOfMonth) {
		day.findViewById(R.id.rlDate).performClick();
		pickDate(year, month, dayOfMonth);
	}

	@Test
	public void costsOfTheChosenDayAreListedByGroup() {
		assertEquals("12", text(day, R.id.tvBedNum));
		assertEquals("ZY2025030101", text(day, R.id.tvHosNum));
		assertEquals("职工医保", text(day, R.id.tvHospitalSave));

		// A month argument of 2 selects the third month, as the displayed date confirms.
		choose(2025, 2, 2);
		assertEquals("2025-03-02", text(day, R.id.tvDate));
		// 药品, 治疗 and 床位, each a heading row followed by its items
		waitUntil(() -> items(list) == 8);
		assertEquals("药品:49.80", shown(row(list, 0), R.id.tvMedicine, R.id.tvTopMoney));
		// Name, unit price and count, then the item total: 18.50 × 2 = 37.00.
		assertEquals("头孢呋辛钠注射液￥18.50x2￥37.00", shown(row(list, 1), R.id.tvMedicineName, R.id.tvOnePrice, R.id.tvTotalPrice));
		assertEquals("治疗:39.00", shown(row(list, 3), R.id.tvMedicine, R.id.tvTopMoney));
	}

	@Test
	public void firstDayShownIsYesterdayAndThePickerKeepsToTheStay() throws Exception {
		// The screen opens on the day before now, which has no costs, so the list starts empty.
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
		assertEquals(yesterday, text(day, R.id.tvDate));
		assertEquals(0, items(list));

		day.findViewById(R.id.tvDate).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		assertEquals(format.parse("2025-03-01").getTime(), dialog.getDatePicker().getMinDate());
		// The maximum is one millisecond before the midnight after the stay's last day, so the
		// whole last day stays selectable; the minimum is the midnight that starts the stay.
		assertEquals(format.parse("2025-03-06").getTime() - 1, dialog.getDatePicker().getMaxDate());
	}

	@Test
	public void aDayWithoutCostsEmptiesTheList() {
		choose(2025, 2, 3);
		// Waiting for 4 rows first proves that the emptying below is caused by the day without
		// costs, not by a list that never filled.
		waitUntil(() -> items(list) == 4);
		choose(2025, 2, 4);
		assertEquals("2025-03-04", text(day, R.id.tvDate));
		waitUntil(() -> items(list) == 0);
	}

	@Test
	public void theStaysLastDayCanBeChosenAndThePickerOpenedAgain() {
		// Choosing twice shows that the last day is accepted and that the picker reopens after a
		// selection.
		choose(2025, 2, 5);
		assertEquals("2025-03-05", text(day, R.id.tvDate));
		choose(2025, 2, 3);
		assertEquals("2025-03-03", text(day, R.id.tvDate));
	}
}
