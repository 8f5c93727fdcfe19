/*
 * Lists QueueDetailListVo items in the department row layout, each row showing a title and a
 * current number.
 */
package com.dallavan.community.pub.adapter.queue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.model.queue.QueueDetailListVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 其他队列详情下方的号源列表
 */
public class QueueOtherAdapter extends BaseAdapter {
	private Context mContext;
	private List<QueueDetailListVo> mData = new ArrayList<QueueDetailListVo>();

	public QueueOtherAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public QueueDetailListVo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are reused as they come, and only the text is reset for each position.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.queue_dept_item, null);
		}
		// The two values are joined by two spaces, so title "A" with currentNum 12 reads "A  12".
		QueueDetailListVo vo = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(vo.title + "  " + vo.currentNum);
		return convertView;
	}
}
