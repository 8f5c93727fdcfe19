/*
 * Drives a CustomCalenderView in a Robolectric activity, spanning March to May 2026 with only
 * April 10 and 20 in its day map. Tests read the view's place from the middle title, whose text is
 * year年month月 and whose tag is year:month. They find day cells by walking the month grid, and
 * cover paging within the range, which days take clicks, and the title's year and month picker.
 */
package com.dallavan.community.pub.view.customcalenderview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.community.pub.view.customcalenderview.listener.OnDateClickListener;
import com.dallavan.community.pub.view.customcalenderview.others.DateBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The calendar of the family medicine cabinet: the months it may show, the days that can be
 * chosen, and its title, as FamilyMedicineActivity sets it up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomCalenderViewTest {

	private CustomCalenderView calendar;
	/**
	 * The last date the click listener was handed; null until a day cell is clicked.
	 */
	private DateBean clicked;

	@Before
	public void setUp() {
		calendar = new CustomCalenderView(Robolectric.buildActivity(android.app.Activity.class).setup().get());
		// The day map nests year, then month, then day numbers: here only 2026, April, days 10 and
		// 20.
		Map<Integer, List<Integer>> months = new HashMap<Integer, List<Integer>>();
		months.put(4, Arrays.asList(10, 20));
		Map<Integer, Map<Integer, List<Integer>>> days = new HashMap<Integer, Map<Integer, List<Integer>>>();
		days.put(2026, months);
		calendar.init("", "2026.3", "2026.5", days);
		calendar.setOnDateClickListener(new OnDateClickListener() {
			@Override
			public void onDateClickListener(DateBean dateBean) {
				clicked = dateBean;
			}
		});
	}

	/**
	 * Scans 42 cells as six rows of seven, cell i at row i/7 and column i%7 (cell 10 is row 1,
	 * column 3); the first cell whose text matches wins, and no match fails the test.
	 */
	private View day(String day) {
		LinearLayout month = calendar.getCalenderViewCalender();
		for (int i = 0; i < 42; i++) {
			TextView cell = (TextView) ((LinearLayout) month.getChildAt(i / 7)).getChildAt(i % 7);
			if (day.equals(cell.getText().toString())) {
				return cell;
			}
		}
		throw new AssertionError("no day " + day);
	}

	private String title() {
		return calendar.getMiddleTextView().getText().toString();
	}

	@Test
	public void showsOnlyTheMonthsInRangeAndTitlesThem() {
		// today lies after the range, so the calendar opens on its last month
		assertEquals("2026年5月", title());
		assertEquals("2026:5", calendar.getMiddleTextView().getTag());
		// From May, two steps back reach March; the title after the third step shows that the view
		// stays on the range's first month.
		calendar.goToLastMonth(null);
		calendar.goToLastMonth(null);
		calendar.goToLastMonth(null);
		assertEquals("2026年3月", title());
		calendar.goToEnd(null);
		assertEquals("2026:5", calendar.getMiddleTextView().getTag());
		calendar.goToToday();
		assertEquals("2026年5月", title());
	}

	@Test
	public void onlyDaysWithMedicineCanBeChosen() {
		calendar.setDate(2026, 4, 0);
		assertEquals("2026年4月", title());
		assertFalse(day("11").hasOnClickListeners());
		// Clicking day 20 hands the listener a DateBean whose solar array holds year, month and
		// day.
		day("20").performClick();
		assertArrayEquals(new int[]{2026, 4, 20}, clicked.getSolar());
		assertEquals("2026:4", calendar.getMiddleTextView().getTag());
	}

	@Test
	public void theTitlePicksAYearAndMonth() {
		calendar.setMiddleTextViewOnClick(Collections.singletonMap("2026", Arrays.asList("3", "4")), "");
		calendar.getMiddleTextView().performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper's pending work so that anything the button click posted has run
		// before the title is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2026年3月", title());
		assertEquals("2026:3", calendar.getMiddleTextView().getTag());
	}
}
