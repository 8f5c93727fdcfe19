/*
 * Builds a child's vaccination schedule from the intent's "realname" and "birthdate" extras.
 * initData walks the R.array.vaccine_plan entries and adds each entry's month offset to the birth
 * date to get its due date. It compares that date with now to pick a status and stores one
 * five-string row per entry in list, which VaccineAdapter then draws row by row. onCreate must run
 * findView before initData, because initData writes into the views that findView looks up.
 */
package com.dallavan.community.pub.activity.my.family;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 儿童疫苗接种计划：按出生日期（birthdate，yyyy-MM-dd）排出国家免疫规划各剂次的接种日期，
 * 标出已到接种时间的
 */
public class VaccineActivity extends BaseActivity {
	private TextView tv_name;
	private TextView tv_birthdate;
	private ListView lv_vaccine;
	/**
	 * One row per plan entry, in plan order: age label, vaccine, dose, due date and status.
	 * initData fills it once and the adapter only reads it.
	 */
	private List<String[]> list = new ArrayList<String[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vaccine);
		findView();
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("疫苗接种计划");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}

			@Override
			public void performAction(View view) {
				back();
			}
		});
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_birthdate = (TextView) findViewById(R.id.tv_birthdate);
		lv_vaccine = (ListView) findViewById(R.id.lv_vaccine);
	}

	private void initData() {
		String birthdate = getIntent().getStringExtra("birthdate");
		tv_name.setText(getIntent().getStringExtra("realname"));
		tv_birthdate.setText("出生日期：" + birthdate);
		// When birth is null, every row keeps an empty due date and an empty status, but the age,
		// vaccine and dose are still listed.
		Date birth = DateUtil.getDateTime("yyyy-MM-dd", birthdate);
		Date today = new Date();
		// 每项为“月龄|疫苗|剂次”，月龄从出生日期起算
		for (String item : getResources().getStringArray(R.array.vaccine_plan)) {
			String[] parts = item.split("\\|");
			String time = "";
			String state = "";
			if (birth != null) {
				Calendar c = Calendar.getInstance();
				c.setTime(birth);
				// Calendar.add clamps to the month's last day: a birth on 2020-01-31 plus 1 month
				// gives 2020-02-29. A first field that is not a number makes parseInt throw
				// NumberFormatException.
				c.add(Calendar.MONTH, Integer.parseInt(parts[0]));
				time = DateUtil.format3.format(c.getTime());
				// A due date at or before the current moment counts as reached, and only a
				// strictly later one is pending. For a 0-month entry the birth date itself is the
				// due date, so it is already reached.
				state = c.getTime().after(today) ? "未到时间" : "已到接种时间";
			}
			// Each plan entry needs at least three "|"-separated fields, or parts[1] and parts[2]
			// throw ArrayIndexOutOfBoundsException.
			list.add(new String[] { getAge(Integer.parseInt(parts[0])), parts[1], parts[2], time, state });
		}
		lv_vaccine.setAdapter(new VaccineAdapter());
	}

	/**
	 * Worked values: 0 gives the at-birth label, 12 gives "12月龄" because it is under 24, 30 gives
	 * "30月龄" because it is not whole years, and 48 gives "4岁".
	 */
	private String getAge(int months) {
		if (months == 0) {
			return "出生时";
		} else if (months < 24 || months % 12 != 0) {
			return months + "月龄";
		}
		return months / 12 + "岁";
	}

	class VaccineAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String[] item = list.get(position);
			ViewHolder holder;
			// A recycled row already carries its ViewHolder as its tag, so the findViewById
			// lookups run only once for each inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(baseContext).inflate(R.layout.item_vaccine, null);
				holder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
				holder.tv_vaccine = (TextView) convertView.findViewById(R.id.tv_vaccine);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_age.setText(item[0]);
			holder.tv_vaccine.setText(item[1] + " " + item[2]);
			holder.tv_time.setText(item[3]);
			holder.tv_state.setText(item[4]);
			return convertView;
		}

		class ViewHolder {
			TextView tv_age;
			TextView tv_vaccine;
			TextView tv_time;
			TextView tv_state;
		}
	}
}
