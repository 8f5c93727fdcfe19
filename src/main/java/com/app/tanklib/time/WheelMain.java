/*
 * Drives the NumberPickers of a date layout. initDateTimePicker finds each picker through one
 * helper that sets its range and a clamped start value, hooks year and month to resize the day
 * wheel, and shows or hides the time pickers. getTime reads the wheels, so initDateTimePicker must
 * run first.
 */
package com.app.tanklib.time;

import android.view.View;
import android.widget.NumberPicker;

import com.app.tanklib.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * The date (and time) wheels of the timepicker layout: NumberPickers with the ids year, month,
 * day, hour and min. The day wheel follows the month and year (28 to 31 days). getTime gives the
 * chosen date as yyyy-MM-dd, with " HH:mm" when the time wheels are used.
 */
public class WheelMain {

	private static final int START_YEAR = 1900;
	private static final int END_YEAR = 2100;

	public int screenheight;

	private final View view;
	private final boolean hasSelectTime;
	private NumberPicker yearWheel;
	private NumberPicker monthWheel;
	private NumberPicker dayWheel;
	private NumberPicker hourWheel;
	private NumberPicker minuteWheel;

	public WheelMain(View view, boolean hasSelectTime) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
	}

	public void initDateTimePicker(int year, int month, int day) {
		initDateTimePicker(year, month, day, 0, 0);
	}

	/** Sets the wheels; month counts from 0 as in Calendar. */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		yearWheel = wheel(R.id.year, START_YEAR, END_YEAR, year);
		monthWheel = wheel(R.id.month, 1, 12, month + 1);
		// The day range follows the start month: year 2024 with month 1 (February) gives 1 to 29.
		dayWheel = wheel(R.id.day, 1, daysOf(year, month + 1), day);
		NumberPicker.OnValueChangeListener follow = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Lowering the maximum pulls the day down with it: moving from 31 January to
				// February 2023 leaves day 28.
				dayWheel.setMaxValue(daysOf(yearWheel.getValue(), monthWheel.getValue()));
			}
		};
		yearWheel.setOnValueChangedListener(follow);
		monthWheel.setOnValueChangedListener(follow);
		View hourView = view.findViewById(R.id.hour);
		View minuteView = view.findViewById(R.id.min);
		// The time wheels are set only when asked for and both pickers exist. Otherwise any that
		// exist are hidden and hourWheel stays null, which getTime checks.
		if (hasSelectTime && hourView != null && minuteView != null) {
			hourWheel = wheel(R.id.hour, 0, 23, hour);
			minuteWheel = wheel(R.id.min, 0, 59, minute);
		} else {
			if (hourView != null) {
				hourView.setVisibility(View.GONE);
			}
			if (minuteView != null) {
				minuteView.setVisibility(View.GONE);
			}
		}
	}

	private NumberPicker wheel(int id, int min, int max, int value) {
		NumberPicker picker = (NumberPicker) view.findViewById(id);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		// Clamps into range: year 2150 becomes 2100, and day 0 becomes 1.
		picker.setValue(Math.max(min, Math.min(max, value)));
		picker.setWrapSelectorWheel(true);
		return picker;
	}

	private static int daysOf(int year, int month) {
		// Month is 1-based here, so one is subtracted for Calendar.
		return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public String getTime() {
		String date = String.format(Locale.CHINA, "%04d-%02d-%02d", yearWheel.getValue(), monthWheel.getValue(),
				dayWheel.getValue());
		if (hasSelectTime && hourWheel != null) {
			date += String.format(Locale.CHINA, " %02d:%02d", hourWheel.getValue(), minuteWheel.getValue());
		}
		return date;
	}
}
