/*
 * Feeds a department list whose look depends on a type fixed at construction. For type 2, the row
 * at currIndex is drawn white with the action-bar text color, and every other row gets the plain
 * background with black text; other types keep the layout as inflated. The adapter keeps its own
 * copy of the rows, which addData replaces whole. In search mode each row click is forwarded to
 * the host activity.
 */
package com.dallavan.community.pub.adapter.queue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.searchbox.SearchAdapter;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.queue.HosQueueActivity;
import com.dallavan.community.pub.model.queue.QueueDeptVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室列表。type 2：一级科室（当前项高亮），3：二级科室，7：搜索结果。
 * 搜索模式下点击一项交给 HosQueueActivity.searchClick。
 */
public class QueueDeptAdapter extends SearchAdapter {
	private Context mContext;
	/**
	 * The constructor and addData copy elements into this list, so later changes to the caller's
	 * list do not show here.
	 */
	private List<QueueDeptVo> mData = new ArrayList<QueueDeptVo>();
	private int mType;
	private int currIndex = 0;
	private boolean isSearch;

	public QueueDeptAdapter(Context context, List<QueueDeptVo> data, int type) {
		this.mContext = context;
		this.mType = type;
		if (data != null) {
			mData.addAll(data);
		}
	}

	public void setSearch(boolean search) {
		this.isSearch = search;
	}

	/**
	 * 替换为新的数据，null 时清空
	 */
	public void addData(List<QueueDeptVo> data) {
		mData.clear();
		if (data != null) {
			mData.addAll(data);
		}
		// A new list starts highlighted at its first row, while clear leaves currIndex as it was.
		currIndex = 0;
		notifyDataSetChanged();
	}

	public void clear() {
		mData.clear();
		notifyDataSetChanged();
	}

	public int getCurrIndex() {
		return currIndex;
	}

	public void changeState(int index) {
		currIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public QueueDeptVo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.queue_dept_item, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		final QueueDeptVo vo = getItem(position);
		tv_name.setText(vo.deptname);
		if (mType == 2) {
			boolean current = position == currIndex;
			convertView.setBackgroundColor(mContext.getResources().getColor(current ? R.color.white : R.color.bg));
			tv_name.setTextColor(mContext.getResources().getColor(current ? R.color.actionbar_bg : R.color.black_text));
		}
		if (isSearch) {
			// This click path casts the context, so search mode needs the adapter built with a
			// HosQueueActivity.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((HosQueueActivity) mContext).searchClick(vo);
				}
			});
		}
		return convertView;
	}

	@Override
	public void filter(String s) {

	}
}
