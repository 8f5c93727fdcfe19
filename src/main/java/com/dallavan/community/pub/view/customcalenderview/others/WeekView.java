/*
 * Builds a fixed row of seven weekday labels, Sunday first, matching the order CalendarView uses
 * when it offsets the first day of a month.
 */
package com.dallavan.community.pub.view.customcalenderview.others;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 日历上方的星期行：日 一 二 三 四 五 六，与 CalendarView 的七列对齐
 */
public class WeekView extends LinearLayout {
    private static final String[] WEEKS = {"日", "一", "二", "三", "四", "五", "六"};

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        for (String week : WEEKS) {
            TextView text = new TextView(context);
            text.setText(week);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(13);
            text.setTextColor(0xff666666);
            text.setPadding(0, padding, 0, padding);
            // Width 0 with weight 1 gives each label one seventh of the row, the same split
            // CalendarView's cells use, so the columns line up.
            addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
