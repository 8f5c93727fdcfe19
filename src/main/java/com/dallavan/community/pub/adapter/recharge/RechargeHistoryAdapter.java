/*
 * Binds RechargePayVo payments to rows showing patient name, finish time, a ready-made pay-type
 * text and the total fee after the yuan sign. The list is kept by reference and swapped by
 * refresh, which then redraws. Rows are view-only, with no click handling.
 */
package com.dallavan.community.pub.adapter.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.model.recharge.RechargePayVo;

import java.util.List;

/**
 * 住院预缴金充值记录：每行一次缴款（住院人、日期、缴款方式、金额）
 */
public class RechargeHistoryAdapter extends BaseAdapter {
	private Context mContext;
	private List<RechargePayVo> list;

	public RechargeHistoryAdapter(Context mContext, List<RechargePayVo> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Takes the caller's list itself, which must not be null because getCount calls size on it.
	 */
	public void refresh(List<RechargePayVo> list) {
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
		RechargePayVo vo = list.get(position);
		ViewHolder holder;
		// A new row caches its four text views in a ViewHolder tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recharge_history, parent, false);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_pay_type = (TextView) convertView.findViewById(R.id.tv_pay_type);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(vo.patientName);
		holder.tv_date.setText(vo.finishTime);
		holder.tv_pay_type.setText(vo.payTypeText);
		// totalFee is shown as given, with no rounding or formatting.
		holder.tv_money.setText("￥" + vo.totalFee);
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_date;
		TextView tv_pay_type;
		TextView tv_money;
	}
}
