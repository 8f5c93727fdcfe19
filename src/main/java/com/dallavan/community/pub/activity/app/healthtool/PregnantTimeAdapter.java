/*
 * Binds a caller-supplied list of check-up entries to rows, one row per entry, and reuses inflated
 * rows through a ViewHolder kept in the view tag.
 */
package com.dallavan.community.pub.activity.app.healthtool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.model.healthtools.PregnantTimeVo;

import java.util.List;

/**
 * 产检时间表：每行一次产检（第几次、孕周、日期、检查内容）
 */
public class PregnantTimeAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list object itself is held, so changes made to it show up after
	 * notifyDataSetChanged.
	 */
	private List<PregnantTimeVo> list;

	public PregnantTimeAdapter(Context mContext, List<PregnantTimeVo> list) {
		this.mContext = mContext;
		this.list = list;
	}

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
		PregnantTimeVo vo = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, and only when no row is available for reuse.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.healthtools_item_pregnant, null);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// For example, num 3 and week 12 display as "第3次产检" and "孕12周".
		holder.tv_num.setText("第" + vo.num + "次产检");
		holder.tv_week.setText("孕" + vo.week + "周");
		holder.tv_time.setText(vo.time);
		holder.tv_info.setText(vo.info);
		return convertView;
	}

	class ViewHolder {
		TextView tv_num;
		TextView tv_week;
		TextView tv_time;
		TextView tv_info;
	}
}
