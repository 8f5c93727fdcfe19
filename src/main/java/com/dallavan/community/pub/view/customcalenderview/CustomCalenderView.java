/*
 * Composite calendar widget that inflates one layout holding a header row with left, middle and
 * right text slots, a week row and a month CalendarView, and forwards navigation and setup calls
 * to that CalendarView. Either init overload first runs the calendar's own init and then
 * initMiddleDate. initMiddleDate shows the initial year and month in the middle slot and registers
 * pager and item-click listeners that keep that slot in step with the calendar. It also passes
 * item clicks on to the OnDateClickListener held here. An optional year/month dialog on the middle
 * text jumps the calendar to a chosen month.
 */
package com.dallavan.community.pub.view.customcalenderview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.view.SelectYearMonthDialog;
import com.dallavan.community.pub.view.SureOrCancel2;
import com.dallavan.community.pub.view.customcalenderview.listener.OnDateClickListener;
import com.dallavan.community.pub.view.customcalenderview.listener.OnMonthItemClickListener;
import com.dallavan.community.pub.view.customcalenderview.listener.OnPagerChangeListener;
import com.dallavan.community.pub.view.customcalenderview.others.CalendarView;
import com.dallavan.community.pub.view.customcalenderview.others.DateBean;
import com.dallavan.community.pub.view.customcalenderview.others.WeekView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @desc 对日历各个控件的封装
 */
public class CustomCalenderView extends LinearLayout {

    private LinearLayout llCalenderView;//包含顶部控件和日历控件的布局

    private RelativeLayout rlTop;//顶部
    private LinearLayout llLeft;//左边文字布局
    private LinearLayout llMiddle;//中间文字布局
    private LinearLayout llRight;//右边文字布局
    private TextView tvLeft;//左边文字
    private TextView tvMiddle;//中间文字
    private TextView tvRight;//右边文字

    private CalendarView cvCalender;//日历控件
    private WeekView wvWeek;//周控件

    /**
     * Read at click time inside the item-click listener that initMiddleDate installs, so it may be
     * set before or after init; while it is null, clicks only update the header.
     */
    private OnDateClickListener onDateClickListener;
    /**
     * Kept so the color setters can resolve color resource ids through getResources.
     */
    private Context context;

    public CustomCalenderView(Context context) {
        this(context, null);
    }

    public CustomCalenderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCalenderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // Inflated with a null parent, so the layout_* attributes of the XML root are not applied;
        // addView below gives it this LinearLayout's default layout params.
        llCalenderView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_custom_calender, null);

        addView(llCalenderView);

        rlTop = (RelativeLayout) llCalenderView.findViewById(R.id.rlTop);
        llLeft = (LinearLayout) llCalenderView.findViewById(R.id.llLeft);
        llMiddle = (LinearLayout) llCalenderView.findViewById(R.id.llMiddle);
        llRight = (LinearLayout) llCalenderView.findViewById(R.id.llRight);
        tvLeft = (TextView) llCalenderView.findViewById(R.id.tvLeft);
        tvMiddle = (TextView) llCalenderView.findViewById(R.id.tvMiddle);
        tvRight = (TextView) llCalenderView.findViewById(R.id.tvRight);
        cvCalender = (CalendarView) llCalenderView.findViewById(R.id.cvCalender);
        wvWeek = (WeekView) llCalenderView.findViewById(R.id.wvWeek);

    }

    /**
     * Attaches the dialog only when hashMap is non-null; otherwise the middle text keeps whatever
     * click listener it had. The same map reference is handed to a new SelectYearMonthDialog on
     * every click as its year/month choices.
     */
    public void setMiddleTextViewOnClick(final Map<String, List<String>> hashMap, final String currnetDate) {
        if (hashMap != null) {
            tvMiddle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final SelectYearMonthDialog selectYearMonthDialog = new SelectYearMonthDialog(getContext(), new ArrayList<String>(), hashMap, new ArrayList<String>(), "", "");

                    selectYearMonthDialog.setSureOrCancel(new SureOrCancel2<String>() {
                        @Override
                        public void sure(String object) {


                            // The dialog result is split on ':', with field 0 as the year and
                            // field 1 as the month, the same form that initMiddleDate stores in
                            // the tag. A result without ':' throws ArrayIndexOutOfBoundsException.
                            // A non-numeric field throws NumberFormatException in the jump below,
                            // after the header text has already changed.
                            tvMiddle.setText(object.split(":")[0] + "年" + object.split(":")[1] + "月");

                            //跳转到指定年月
                            cvCalender.toSpecifyDate(Integer.parseInt(object.split(":")[0]), Integer.parseInt(object.split(":")[1]), 0);

                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    selectYearMonthDialog.showDialog();
                }
            });
        }
    }

    /**
     * 修改左边文字
     */
    public void setLeftTextViewText(String text) {
        tvLeft.setText(text);
    }

    /**
     * 添加左边文字点击事件
     */
    public void setLeftTextViewListener(OnClickListener onClickListener) {
        tvLeft.setOnClickListener(onClickListener);
    }

    public void setLeftTextViewColor(int colorId) {
        // colorId must be a color resource id, not an ARGB value; it is resolved through the
        // stored context on each call.
        tvLeft.setTextColor(context.getResources().getColor(colorId));
    }

    public void setLeftTextViewBg(int bgId) {
        tvLeft.setBackgroundResource(bgId);
    }

    /**
     * 获取左边文字对象
     */
    public TextView getLeftTextView() {
        return tvLeft;
    }

    /**
     * 替换左边文字对象
     */
    public void replaceLeftTextView(View view) {
        // removeAllViews also detaches tvLeft, so afterwards the left text setters and
        // getLeftTextView still act on the detached TextView, not on the new view.
        llLeft.removeAllViews();
        llLeft.addView(view);
    }

    public void setRightTextViewText(String text) {
        tvRight.setText(text);
    }

    /**
     * 添加右边文字点击事件
     */
    public void setRightTextViewListener(OnClickListener onClickListener) {
        tvRight.setOnClickListener(onClickListener);
    }

    public void setRightTextViewColor(int colorId) {
        tvRight.setTextColor(context.getResources().getColor(colorId));
    }

    public void setRightTextViewBg(int bgId) {
        tvRight.setBackgroundResource(bgId);
    }

    /**
     * 获取右边文字对象
     */
    public TextView getRightTextView() {
        return tvRight;
    }

    /**
     * 替换右边文字对象
     */
    public void replaceRightTextView(View view) {
        // As with the left slot, the right text setters and getter keep targeting the detached
        // tvRight after this.
        llRight.removeAllViews();
        llRight.addView(view);
    }

    public void setMiddleTextViewText(String text) {
        tvMiddle.setText(text);
    }

    public void setMiddleTextViewColor(int colorId) {
        tvMiddle.setTextColor(context.getResources().getColor(colorId));
    }

    public void setMiddleTextViewBg(int bgId) {
        tvMiddle.setBackgroundResource(bgId);
    }

    /**
     * 获取中间文字对象
     */
    public TextView getMiddleTextView() {
        return tvMiddle;
    }

    /**
     * 替换中间文字对象
     */
    public void replaceMiddleTextView(View view) {
        // Detaches tvMiddle, but initMiddleDate's listeners and the year/month dialog keep writing
        // to it, so the header date text stops being visible.
        llMiddle.removeAllViews();
        llMiddle.addView(view);
    }

    //-----------------------------CalenderView----------------------------------------------------
    public void goToToday() {
        cvCalender.today();
    }

    public WeekView getWeekView() {
        return wvWeek;
    }

    public CalendarView getCalenderViewCalender() {
        return cvCalender;
    }

    public void goToLastMonth(View v) {
        cvCalender.lastMonth();
    }

    public void toToNextMonth(View v) {
        cvCalender.nextMonth();
    }

    public void goToStart(View v) {
        cvCalender.toStart();
    }

    public void goToEnd(View v) {
        cvCalender.toEnd();
    }

    public void goToLastYear(View v) {
        cvCalender.lastYear();
    }

    public void goToNextYear(View v) {
        cvCalender.nextYear();
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        // initMiddleDate registers its own header-updating listener through this same calendar
        // setter.
        cvCalender.setOnPagerChangeListener(listener);
    }

    public void setOnItemClickListener(OnMonthItemClickListener listener) {
        // initMiddleDate registers an item-click listener through this same calendar setter, and
        // that listener is what forwards clicks to onDateClickListener.
        cvCalender.setOnItemClickListener(listener);
    }

    public void init(String dateInitS, String dateStartS, String dateEndS, Map<Integer, Map<Integer, List<Integer>>> canChooseDate) {
        cvCalender.init(dateInitS, dateStartS, dateEndS, canChooseDate);
        // Called after cvCalender.init, so initMiddleDate reads the init date and registers its
        // listeners on the calendar as that call configured it.
        initMiddleDate();
    }

    public void init() {
        cvCalender.init();
        initMiddleDate();
    }

    public void setDate(int year, int month, int date) {
        cvCalender.toSpecifyDate(year, month, 0);
    }

    public void setTodayBgId(int todayBg) {
        cvCalender.setTodayBgId(todayBg);
    }

    public void setSelectDayBg(int dayBg) {
        cvCalender.setSelectDayBg(dayBg);
    }

    private void initMiddleDate() {
        // getSolar()[0] is shown as the year and [1] as the month; the tag keeps them as
        // "year:month", the string form that the dialog result also uses.
        DateBean d = cvCalender.getDateInit();

        tvMiddle.setText(d.getSolar()[0] + "年" + d.getSolar()[1] + "月");
        tvMiddle.setTag(d.getSolar()[0] + ":" + d.getSolar()[1]);

        cvCalender.setOnPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChanged(int[] date) {
                // date[0] and date[1] of the new page are treated as year and month, so the text
                // and tag keep the same formats as the initial header.
                tvMiddle.setText(date[0] + "年" + date[1] + "月");
                tvMiddle.setTag(date[0] + ":" + date[1]);
            }
        });

        cvCalender.setOnItemClickListener(new OnMonthItemClickListener() {
            @Override
            public void onMonthItemClick(View view, DateBean date) {
                // A click on a day also resets the header to the clicked day's year and month
                // before onDateClickListener is notified.
                tvMiddle.setText(date.getSolar()[0] + "年" + date.getSolar()[1] + "月");
                tvMiddle.setTag(date.getSolar()[0] + ":" + date.getSolar()[1]);

                if (onDateClickListener != null) {
                    onDateClickListener.onDateClickListener(date);
                }
            }
        });
    }

    public void setOnDateClickListener(OnDateClickListener onDateClickListener) {
        this.onDateClickListener = onDateClickListener;
    }
}
