/*
 * Lists past constitution tests, one row each with the result's title and date. Rows are bound
 * through a holder kept in the view's tag. Tapping a row starts BodyTestResultActivity with
 * FROM_HISTORY as the type and the record's id, so it shows that one test.
 */
package com.dallavan.community.pub.adapter.body;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.healthtool.body.BodyTestResultActivity;
import com.dallavan.community.pub.model.body.BodyTestHistoryVo;

import java.util.List;

/**
 * 中医体质历史记录：每行一次测试（体质名称、测试日期），点击查看该次结果
 */
public class BodyTestHistoryAdapter extends BaseAdapter {
	private Context mContext;
	private List<BodyTestHistoryVo> list;

	public BodyTestHistoryAdapter(Context mContext, List<BodyTestHistoryVo> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Swaps in the caller's list by reference rather than copying it, then redraws.
	 */
	public void refresh(List<BodyTestHistoryVo> list) {
		this.list = list;
		notifyDataSetChanged();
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
		// final so the click listener created below can capture this row's record.
		final BodyTestHistoryVo vo = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the root layout params from the XML are not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_body_test_history, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_title.setText(vo.title);
		holder.tv_date.setText(vo.recordDate);
		// Rebound on every call so a reused row opens its current record, not the record it showed
		// before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, BodyTestResultActivity.class);
				intent.putExtra("type", BodyTestResultActivity.FROM_HISTORY);
				intent.putExtra("recordId", vo.recordId);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_date;
	}
}
