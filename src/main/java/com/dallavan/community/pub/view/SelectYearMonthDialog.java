/*
 * Shows a two-wheel year and month picker in an AlertDialog. The constructor fixes the year list
 * once. The month wheel's values come from monthsOf for whichever year is showing, and fill
 * reloads them whenever the year wheel moves. Both wheels use their value as an index into the
 * list they show, so the confirm button reads the same lists back to build its result for the
 * SureOrCancel2 callback.
 */
package com.dallavan.community.pub.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 选择年月：左边一列年、右边一列月。年取 yearList（为空时取 monthMap 的年，从小到大），
 * 月取 monthMap 里所选那一年的月（没有时取 monthList），换年时月跟着换。
 * 先停在 year、month 上（没有时停在第一项）；确定时带回 "年:月"，如 "2021:3"。
 */
public class SelectYearMonthDialog {

    private final Context context;
    private final List<String> years;
    private final Map<String, List<String>> monthMap;
    private final List<String> monthList;
    private final String year;
    private final String month;
    private SureOrCancel2<String> sureOrCancel;

    public SelectYearMonthDialog(Context context, List<String> yearList, Map<String, List<String>> monthMap,
                                 List<String> monthList, String year, String month) {
        this.context = context;
        this.monthMap = monthMap;
        this.monthList = monthList;
        this.year = year;
        this.month = month;
        years = new ArrayList<String>();
        // An empty yearList counts as missing; if monthMap is also null, years stays empty and
        // showDialog shows nothing.
        if (yearList != null && yearList.size() > 0) {
            years.addAll(yearList);
        } else if (monthMap != null) {
            years.addAll(monthMap.keySet());
            Collections.sort(years);
        }
    }

    public void setSureOrCancel(SureOrCancel2<String> sureOrCancel) {
        this.sureOrCancel = sureOrCancel;
    }

    /**
     * A year absent from monthMap falls back to monthList, and then to an empty list, so callers
     * never get null.
     */
    List<String> monthsOf(String y) {
        if (monthMap != null && monthMap.get(y) != null) {
            return monthMap.get(y);
        }
        return monthList == null ? new ArrayList<String>() : monthList;
    }

    private static void fill(NumberPicker wheel, List<String> values, String current) {
        // Displayed values are cleared before the range changes, so the picker never pairs a new
        // max value with the previous, shorter array.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, values.size() - 1));
        // An empty list still shows one blank entry, since the range 0..0 needs one value.
        wheel.setDisplayedValues(values.isEmpty() ? new String[]{""} : values.toArray(new String[values.size()]));
        wheel.setWrapSelectorWheel(false);
        // A value not in the list gives indexOf -1, so the wheel stops on index 0.
        wheel.setValue(Math.max(0, values.indexOf(current)));
    }

    public void showDialog() {
        if (years.isEmpty()) {
            return;
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        final NumberPicker yearWheel = new NumberPicker(context);
        final NumberPicker monthWheel = new NumberPicker(context);
        yearWheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthWheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        layout.addView(yearWheel, params);
        layout.addView(monthWheel, new LinearLayout.LayoutParams(params));
        fill(yearWheel, years, year);
        fill(monthWheel, monthsOf(years.get(yearWheel.getValue())), month);
        yearWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // This refills with the month passed to the constructor, not the month currently
                // on the wheel, so changing the year resets the month wheel to that value or to
                // its first entry.
                fill(monthWheel, monthsOf(years.get(newVal)), month);
            }
        });
        new AlertDialog.Builder(context)
                .setTitle("选择年月")
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        String y = years.get(yearWheel.getValue());
                        List<String> months = monthsOf(y);
                        // If the year has no months, the wheel shows only a blank and confirming
                        // calls nothing.
                        if (sureOrCancel != null && !months.isEmpty()) {
                            sureOrCancel.sure(y + ":" + months.get(monthWheel.getValue()));
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (sureOrCancel != null) {
                            sureOrCancel.cancel();
                        }
                    }
                })
                .show();
    }
}
