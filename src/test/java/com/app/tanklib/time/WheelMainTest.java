/*
 * Checks that JudgeDate accepts only strings that match the pattern exactly and are real calendar
 * dates. Also checks that WheelMain reports the date its wheels were set to as zero-padded
 * yyyy-MM-dd text.
 */
package com.app.tanklib.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.dallavan.community.pub.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// the library's rules, apart from the app's own Application object
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelMainTest {

	@Test
	public void judgeDateTakesOnlyRealDatesInThePattern() {
		assertTrue(JudgeDate.isDate("2020-02-29", "yyyy-MM-dd"));
		// 2019 is not a leap year, so February 29 must be refused rather than rolled over to March
		// 1.
		assertFalse(JudgeDate.isDate("2019-02-29", "yyyy-MM-dd"));
		assertFalse(JudgeDate.isDate("2020-2-9", "yyyy-MM-dd"));
		assertFalse(JudgeDate.isDate("2020-02-09 10:00", "yyyy-MM-dd"));
	}

	@Test
	public void wheelsGiveThePaddedDateText() {
		View view = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.timepicker, null);
		WheelMain wheelMain = new WheelMain(view, false);
		// The month is zero-based here: 1 gives February, as the expected text shows.
		wheelMain.initDateTimePicker(2020, 1, 9);
		assertEquals("2020-02-09", wheelMain.getTime());
		assertTrue(JudgeDate.isDate(wheelMain.getTime(), "yyyy-MM-dd"));
	}
}
