/*
 * Shows the results of a constitution test, one row per constitution with its name, score and
 * verdict. The name comes from the body_physique string array, indexed by the numeric
 * physiqueType. The verdict comes from getResult, which maps identifyResult to a short text. Rows
 * reuse a holder kept in the view's tag.
 */
package com.dallavan.community.pub.adapter.body;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.model.body.BodyTestResultVo;

import java.util.List;

/**
 * 中医体质辨识结果：每行一种体质（名称、转化分、判定结果）
 */
public class BodyTestResultAdapter extends BaseAdapter {
	private Context mContext;
	private List<BodyTestResultVo> list;

	public BodyTestResultAdapter(Context mContext, List<BodyTestResultVo> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Replaces the reference to the list without copying it; the next redraw reads the new rows.
	 */
	public void refresh(List<BodyTestResultVo> list) {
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
		BodyTestResultVo vo = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_body_test_result, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			holder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String[] names = mContext.getResources().getStringArray(R.array.body_physique);
		// For "3", type is 3 and the name shown is names[1]; for text that is not a number, type
		// is 0 and the raw physiqueType is shown.
		int type = parseType(vo.physiqueType);
		// 体质 id 2-10 依次对应 body_physique 的各项
		holder.tv_name.setText(type >= 2 && type <= 10 ? names[type - 2] : vo.physiqueType);
		// Appends "分" to the score, so 35 is shown as "35分".
		holder.tv_score.setText(vo.exchangeCore + "分");
		holder.tv_result.setText(getResult(type, vo.identifyResult));
		return convertView;
	}

	/**
	 * 判定结果：1 是，2 倾向是（平和质为基本是），其余为否
	 */
	private String getResult(int type, int identifyResult) {
		if (identifyResult == 1) {
			return "是";
		} else if (identifyResult == 2) {
			// For identifyResult 2, type 10 gives "基本是" and type 3 gives "倾向是"; any value other
			// than 1 or 2 falls through to "否".
			return type == 10 ? "基本是" : "倾向是";
		}
		return "否";
	}

	/**
	 * Integer.parseInt throws on null or non-numeric text, and every such case becomes 0.
	 */
	private int parseType(String physiqueType) {
		try {
			return Integer.parseInt(physiqueType);
		} catch (Exception e) {
			return 0;
		}
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_score;
		TextView tv_result;
	}
}
