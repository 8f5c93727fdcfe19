/*
 * Lays out 42 reusable day cells in six rows of seven and repaints them for one month at a time.
 * The shown month is kept in year and month. Every navigation call goes through showMonth, which
 * clamps the month to the allowed range, repaints with refresh and notifies the pager listener;
 * init repaints without notifying. refresh sets each cell's text, background, colour and click
 * handler, using isChoosable for both the range and the canChooseDate map. Clicking a cell stores
 * a copy of its date in selected, repaints, then calls the item listener.
 */
package com.dallavan.community.pub.view.customcalenderview.others;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.community.pub.view.customcalenderview.listener.OnMonthItemClickListener;
import com.dallavan.community.pub.view.customcalenderview.listener.OnPagerChangeListener;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 月历：一次显示一个月（6 行 7 列，星期日在前），只显示本月的日期。
 * 可显示的月份限在 dateStart 到 dateEnd 之间（"年.月"，为空不限）；canChooseDate（年 -> 月 -> 日）
 * 不为空时只有其中的日期能点，别的日期变灰。点一个能点的日期即选中它并通知 OnMonthItemClickListener；
 * 换月（上月、下月、指定年月、今天等）时通知 OnPagerChangeListener {年, 月, 日}。
 */
public class CalendarView extends LinearLayout {
    private static final int ROWS = 6;

    private final MonthViewAttribute attr = new MonthViewAttribute();
    /**
     * The cell index is row * 7 + col; 42 cells cover the largest case, a 31-day month starting on
     * Saturday, which needs offset 6 + 31 = 37 cells.
     */
    private final TextView[] cells = new TextView[ROWS * 7];
    private Map<Integer, Map<Integer, List<Integer>>> canChooseDate;
    /** 正在显示的年、月 */
    private int year;
    private int month;
    /** 选中的日期 {年, 月, 日}，没有时为 null */
    private int[] selected;
    private OnPagerChangeListener onPagerChangeListener;
    private OnMonthItemClickListener onItemClickListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // isChoosable returns false for every date while switchChoose is false, so it is turned on
        // here.
        attr.switchChoose = true;
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        for (int row = 0; row < ROWS; row++) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            for (int col = 0; col < 7; col++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(14);
                cell.setPadding(0, padding, 0, padding);
                line.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                cells[row * 7 + col] = cell;
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        int[] today = todayDate();
        year = today[0];
        month = today[1];
    }

    private static int[] todayDate() {
        Calendar c = Calendar.getInstance();
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    /** "2021.3" 或 "2021.3.5" 转为 {年, 月, 日}（没有日时为 1），为空或不合格式时为 null */
    private static int[] parse(String date) {
        if (date == null || date.trim().length() == 0) {
            return null;
        }
        // "2021.3" gives {2021, 3, 1}. "2021" has no month part and "x.3" is not a number; both
        // end in the catch and return null.
        String[] parts = date.trim().split("\\.");
        try {
            return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                    parts.length > 2 ? Integer.parseInt(parts[2]) : 1};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int monthIndex(int y, int m) {
        // Counts months on one scale, so ranges compare as ints and out-of-range months carry
        // over, e.g. 2021.3 is 24254, and back it gives 24254 / 12 = 2021 and 24254 % 12 + 1 = 3.
        return y * 12 + m - 1;
    }

    /** 不限范围、所有日期都能点，停在今天所在的月 */
    public void init() {
        init("", "", "", null);
    }

    /**
     * dateInitS 为空时初始日期为今天；初始日期不在 dateStartS 到 dateEndS 之间时取最近的一头的那个月
     */
    public void init(String dateInitS, String dateStartS, String dateEndS, Map<Integer, Map<Integer, List<Integer>>> canChooseDate) {
        this.canChooseDate = canChooseDate;
        attr.dateInitStr = dateInitS;
        attr.dateStartStr = dateStartS;
        attr.dateEndStr = dateEndS;
        attr.dateStart = parse(dateStartS);
        attr.dateEnd = parse(dateEndS);
        int[] init = parse(dateInitS);
        if (init == null) {
            init = todayDate();
        }
        // Range bounds are compared by month only; clamping moves the initial date to day 1 of the
        // bound's month.
        if (attr.dateStart != null && monthIndex(init[0], init[1]) < monthIndex(attr.dateStart[0], attr.dateStart[1])) {
            init = new int[]{attr.dateStart[0], attr.dateStart[1], 1};
        }
        if (attr.dateEnd != null && monthIndex(init[0], init[1]) > monthIndex(attr.dateEnd[0], attr.dateEnd[1])) {
            init = new int[]{attr.dateEnd[0], attr.dateEnd[1], 1};
        }
        attr.dateInit = init;
        // Any earlier selection is dropped, and refresh is called directly, so the pager listener
        // is not told about this month.
        selected = null;
        year = init[0];
        month = init[1];
        refresh();
    }

    public DateBean getDateInit() {
        // Before init has run, this falls back to today's date.
        int[] init = attr.dateInit != null ? attr.dateInit : todayDate();
        return new DateBean(init[0], init[1], init[2]);
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        onPagerChangeListener = listener;
    }

    public void setOnItemClickListener(OnMonthItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setTodayBgId(int todayBg) {
        attr.todayBg = todayBg;
        refresh();
    }

    public void setSelectDayBg(int dayBg) {
        attr.dayBg = dayBg;
        refresh();
    }

    public void lastMonth() {
        showMonth(year, month - 1);
    }

    public void nextMonth() {
        showMonth(year, month + 1);
    }

    public void lastYear() {
        showMonth(year - 1, month);
    }

    public void nextYear() {
        showMonth(year + 1, month);
    }

    public void toStart() {
        if (attr.dateStart != null) {
            showMonth(attr.dateStart[0], attr.dateStart[1]);
        }
    }

    public void toEnd() {
        if (attr.dateEnd != null) {
            showMonth(attr.dateEnd[0], attr.dateEnd[1]);
        }
    }

    /** 转到今天所在的月并选中今天（今天不能选时只转到那个月，超出范围时停在最近的一头） */
    public void today() {
        int[] today = todayDate();
        // When today can't be chosen, any earlier selection is kept rather than cleared.
        if (isChoosable(today[0], today[1], today[2])) {
            selected = today;
        }
        showMonth(today[0], today[1]);
    }

    /** 转到指定的年月；day 大于 0 且能选时选中那一天 */
    public void toSpecifyDate(int y, int m, int day) {
        if (day > 0 && isChoosable(y, m, day)) {
            selected = new int[]{y, m, day};
        }
        showMonth(y, m);
    }

    private void showMonth(int y, int m) {
        // Month numbers outside 1..12 are normalised here: lastMonth from January 2021 passes
        // month 0, giving index 24251, which becomes December 2020; month 13 of 2021 becomes
        // January 2022.
        int index = monthIndex(y, m);
        if (attr.dateStart != null) {
            index = Math.max(index, monthIndex(attr.dateStart[0], attr.dateStart[1]));
        }
        if (attr.dateEnd != null) {
            index = Math.min(index, monthIndex(attr.dateEnd[0], attr.dateEnd[1]));
        }
        year = index / 12;
        month = index % 12 + 1;
        refresh();
        if (onPagerChangeListener != null) {
            // The day sent is always 1, whatever was selected.
            onPagerChangeListener.onPagerChanged(new int[]{year, month, 1});
        }
    }

    private boolean isChoosable(int y, int m, int d) {
        int index = monthIndex(y, m);
        // Every day of the start and end months lies inside the range, since the day part of
        // dateStart and dateEnd plays no part here.
        if (!attr.switchChoose
                || attr.dateStart != null && index < monthIndex(attr.dateStart[0], attr.dateStart[1])
                || attr.dateEnd != null && index > monthIndex(attr.dateEnd[0], attr.dateEnd[1])) {
            return false;
        }
        if (canChooseDate == null) {
            return true;
        }
        Map<Integer, List<Integer>> months = canChooseDate.get(y);
        List<Integer> days = months == null ? null : months.get(m);
        // With canChooseDate set, a date is choosable only if its year maps to a month map, that
        // month (counted from 1) maps to a list, and the list holds the day.
        return days != null && days.contains(d);
    }

    private void refresh() {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields, so the calendar holds just the first day of the
        // shown month.
        c.clear();
        c.set(year, month - 1, 1);
        // Offset is the number of blank leading cells, from 0 for Sunday up to 6 for Saturday;
        // with a Wednesday start, offset is 3 and cell 3 shows day 1.
        int offset = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int daysOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int[] today = todayDate();
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            final int day = i - offset + 1;
            // Cells are reused across months, so background, click handler and clickability are
            // reset before each cell is filled again.
            cell.setBackgroundResource(0);
            cell.setOnClickListener(null);
            cell.setClickable(false);
            if (day < 1 || day > daysOfMonth) {
                cell.setText("");
                cell.setTag(null);
                continue;
            }
            cell.setText(String.valueOf(day));
            final DateBean bean = new DateBean(year, month, day);
            cell.setTag(bean);
            boolean isToday = year == today[0] && month == today[1] && day == today[2];
            boolean isSelected = selected != null && selected[0] == year && selected[1] == month && selected[2] == day;
            // The selected background wins over the today background when both apply to one cell.
            if (isSelected && attr.dayBg != 0) {
                cell.setBackgroundResource(attr.dayBg);
            } else if (isToday && attr.todayBg != 0) {
                cell.setBackgroundResource(attr.todayBg);
            }
            if (isChoosable(year, month, day)) {
                cell.setTextColor(isSelected ? 0xffffffff : 0xff333333);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A copy is stored because getSolar returns the bean's own array.
                        selected = bean.getSolar().clone();
                        refresh();
                        if (onItemClickListener != null) {
                            onItemClickListener.onMonthItemClick(v, bean);
                        }
                    }
                });
            } else {
                cell.setTextColor(0xffcccccc);
            }
        }
    }
}
