package com.app.tanklib.datepicker.views;

import android.content.Context;
import android.util.AttributeSet;

/** The library's date picker: the platform's calendar picker, for use in layouts. */
public class DatePicker extends android.widget.DatePicker {

	public DatePicker(Context context) {
		super(context);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
