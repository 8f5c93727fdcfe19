/*
 * Takes a start date as a "yyyy-MM-dd" string and computes a due date 9 months and 7 days later.
 * It shows the due date, the days left and a progress ring. While days remain, it also lists the
 * check-ups from the current week onward, under a header giving the days to the next one. Each
 * calculation measures whole days from currentDate, which initData sets before anything else. Each
 * uses the shared time string and the fixed week table.
 */
package com.dallavan.community.pub.activity.app.healthtool;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.model.healthtools.PregnantTimeVo;
import com.dallavan.community.pub.util.DateUtil;
import com.dallavan.community.pub.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PregnantActivity extends BaseActivity {
	public static final String EXTRA_TIME = "extra_time";
	private String time;
	private RoundProgressBar roundProgressBar;
	private TextView tv_time;
	private TextView tv_birth_day;
	private TextView tv_next_day;
	private TextView tv_exam_times;
	private LinearLayout ll_next;
	private ListView lv_time;
	private PregnantTimeAdapter adapter;
	private List<PregnantTimeVo> list = new ArrayList<PregnantTimeVo>();
	private Date currentDate;
	/**
	 * The check-up weeks in order. The entry at index i pairs with item i of
	 * R.array.pregnant_inspect and is numbered i + 1.
	 */
	private int[] weeks = new int[] { 12, 16, 20, 24, 28, 30, 32, 34, 36, 37, 38, 39, 40 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.healthtools_pregnant);
		findView();
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("预产期计算");
		actionBar.setBackAction(new BsoftActionBar.Action() {
		
			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		
			@Override
			public void performAction(View view) {
				finish();
			}
		
		});
		roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		lv_time = (ListView) findViewById(R.id.lv_time);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_birth_day = (TextView) findViewById(R.id.tv_birth_day);
	}

	private void initData() {
		try {
			// The round trip through format3 keeps only the fields that format prints. If parsing
			// fails, the trace is printed and currentDate stays null.
			currentDate = DateUtil.format3.parse(DateUtil.format3.format(Calendar.getInstance().getTime()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		time = getIntent().getStringExtra(EXTRA_TIME);
		Calendar starttime = Calendar.getInstance();
		starttime.setTime(DateUtil.getDateTime("yyyy-MM-dd", time));
		Calendar endtime = Calendar.getInstance();
		endtime.setTime(DateUtil.getDateTime("yyyy-MM-dd", time));
		endtime.add(Calendar.MONTH, 9);
		endtime.add(Calendar.DATE, 7);
		// alldays is the full span in days, and lastdays is the span from today to the due date.
		// It is zero or negative once the due date is reached.
		int alldays = getDayDifference(starttime.getTime(), endtime.getTime());
		int lastdays = getDayDifference(currentDate, endtime.getTime());
		tv_time.setText(DateUtil.format3.format(endtime.getTime()));
		if (lastdays > 0) {
			tv_birth_day.setText(lastdays + "天");
			// With 70 of 280 days left, 70 / 280 × 100 = 25, so the ring shows 75. The cast to int
			// truncates.
			roundProgressBar.setProgress(100 - (int) ((float) lastdays / alldays * 100));
			adapter = new PregnantTimeAdapter(baseContext, list);
			View v = LayoutInflater.from(baseContext).inflate(R.layout.healthtools_item_pregnant_header, null);
			ll_next = (LinearLayout) v.findViewById(R.id.ll_next);
			tv_next_day = (TextView) v.findViewById(R.id.tv_day);
			tv_exam_times = (TextView) v.findViewById(R.id.tv_exam_times);
			// The header row holds the next-check text, so it has to be added before setAdapter.
			lv_time.addHeaderView(v);
			lv_time.setAdapter(adapter);
			// initList runs only while the due date is ahead. That keeps the current week at 40 or
			// below, so list gets at least the week-40 entry and list.get(0) has an item.
			initList();
		} else {
			tv_birth_day.setText("0天");
			roundProgressBar.setProgress(100);
		}

	}

	private void initList() {
		int currentPregnantWeek = getCurrentPregnantWeek(time);
		for (int i = 0; i < weeks.length; i++) {
			// Weeks already passed are skipped, but the numbering keeps i + 1, so a list that
			// starts at week 20 still labels it as check 3.
			if (currentPregnantWeek <= weeks[i]) {
				PregnantTimeVo vo = new PregnantTimeVo();
				vo.num = String.valueOf(i + 1);
				vo.week = String.valueOf(weeks[i]);
				vo.time = getPregnantWeekTime(weeks[i]);
				vo.info = getResources().getStringArray(R.array.pregnant_inspect)[i];
				list.add(vo);
			}
		}
		int nextCheckTime = getNextCheckTime(list.get(0).time);
		// A first remaining check that is due today or already past hides the countdown and says
		// which check can be done now.
		if (nextCheckTime <= 0) {
			ll_next.setVisibility(View.GONE);
			tv_exam_times.setText("您可以进行第" + list.get(0).num + "次产检了");
		} else {
			ll_next.setVisibility(View.VISIBLE);
			tv_exam_times.setVisibility(View.GONE);
			tv_next_day.setText("" + getNextCheckTime(list.get(0).time));
		}
	}

	private String getPregnantWeekTime(int count) {
		Calendar tempTime = Calendar.getInstance();
		tempTime.setTime(DateUtil.getDateTime("yyyy-MM-dd", time));
		// Week 12 gives 12 × 7 − 1 = 83 days after the start date.
		tempTime.add(Calendar.DATE, count * 7 - 1);
		return DateUtil.format3.format(tempTime.getTime());
	}

	private int getCurrentPregnantWeek(String time) {
		Date lastDate = DateUtil.getDateTime("yyyy-MM-dd", time);
		// Counts completed weeks. For example, 83 days gives (83 + 1) / 7 = 12, and 82 days gives
		// 11.
		return (getDayDifference(lastDate, currentDate) + 1) / 7;
	}

	private int getNextCheckTime(String time) {
		Date nextDate = DateUtil.getDateTime("yyyy-MM-dd", time);
		// Positive while that check date is still ahead, zero on the day itself, and negative
		// after.
		return getDayDifference(currentDate, nextDate);
	}

	/**
	 * 计算两个日期相差的天数
	 * 
	 * @param startDate
	 *            日期小的一端
	 * @param endDate
	 *            日期大的一端
	 * @return 相差天数
	 */
	private int getDayDifference(Date startDate, Date endDate) {
		// Milliseconds are divided by one day and the result is truncated toward zero, so a gap of
		// 1.5 days gives 1, and an end before the start gives a negative count.
		int days = (int) ((endDate.getTime() - startDate.getTime()) / (24 * 60 * 60 * 1000));
		return days;
	}
}
