/*
 * Binds pre-payment records to rows showing time, pay-type text and the amount after the yuan
 * sign. A row click packs that payment, plus the host's current inpatient serial number, bed and
 * paid total, into an intent for ReceiptActivity. The list is held by reference, and refresh swaps
 * it before redrawing.
 */
package com.dallavan.community.pub.adapter.recharge;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.recharge.ReceiptActivity;
import com.dallavan.community.pub.activity.app.recharge.RechargeBillActivity;
import com.dallavan.community.pub.model.recharge.InPatientVo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 住院预缴清单：每行一次缴费（时间、方式、金额），点击打开这次缴费的收据
 */
public class RechargeBillAdapter extends BaseAdapter {
	private Context mContext;
	private List<InPatientVo.Records> list;

	public RechargeBillAdapter(Context mContext, List<InPatientVo.Records> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void refresh(List<InPatientVo.Records> list) {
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
		final InPatientVo.Records record = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recharge_bill, parent, false);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_pay_type = (TextView) convertView.findViewById(R.id.tv_pay_type);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_date.setText(record.payedTime);
		holder.tv_pay_type.setText(payTypeText(record.payedType));
		holder.tv_money.setText("￥" + record.payedAmount);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 收据上的住院信息取自清单页面当前的住院人
				InPatientVo vo = ((RechargeBillActivity) mContext).vo;
				// The host context must be a RechargeBillActivity, since the cast above reads its
				// current inpatient.
				Intent intent = new Intent(mContext, ReceiptActivity.class);
				intent.putExtra("num", vo.inpatientSerialVo);
				intent.putExtra("bedNo", vo.bedNo);
				intent.putExtra("money", record.payedAmount);
				intent.putExtra("capital", capital(record.payedAmount));
				intent.putExtra("payType", payTypeText(record.payedType));
				intent.putExtra("total", vo.payedAmount);
				intent.putExtra("date", record.payedTime);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * 缴费方式(1:微信缴费；2:支付宝缴费)
	 */
	private static String payTypeText(String payedType) {
		// Comparing from the literal side makes a null type fall through to 其他 instead of
		// throwing.
		if ("1".equals(payedType)) {
			return "微信缴费";
		} else if ("2".equals(payedType)) {
			return "支付宝缴费";
		}
		return "其他";
	}

	/**
	 * 金额的中文大写，如 1010.50 为 "壹仟零壹拾元伍角"，500 为 "伍佰元整"；不是金额时为 ""
	 */
	private static String capital(String money) {
		BigDecimal amount;
		try {
			// The amount is rounded half up to two decimals first, so "0.125" is treated as 0.13.
			// A null or unparsable string throws a RuntimeException and yields "".
			amount = new BigDecimal(money).setScale(2, RoundingMode.HALF_UP);
		} catch (RuntimeException e) {
			return "";
		}
		String digits = "零壹贰叁肆伍陆柒捌玖";
		long yuan = amount.longValue();
		// jiao and fen are the first and second decimal digits: for 12.34, 123.4 mod 10 gives 3
		// and 1234 mod 10 gives 4.
		int jiao = amount.movePointRight(1).remainder(BigDecimal.TEN).intValue();
		int fen = amount.movePointRight(2).remainder(BigDecimal.TEN).intValue();
		StringBuilder sb = new StringBuilder();
		if (yuan > 0) {
			String s = String.valueOf(yuan);
			boolean zero = false;
			boolean group = false;
			// The loop walks the digits from the left, and pos is the power of ten. pos % 4 picks
			// 拾, 佰 or 仟 within a four-digit group. A group end appends 万 or 亿 only if that group
			// had a nonzero digit, while 元 is always added at pos 0. A run of zeros becomes one 零
			// before the next nonzero digit, even across a group end: 10001 gives 壹万零壹元 and 100000
			// gives 壹拾万元.
			for (int i = 0; i < s.length(); i++) {
				int d = s.charAt(i) - '0';
				int pos = s.length() - 1 - i;
				if (d != 0) {
					if (zero) {
						sb.append('零');
					}
					sb.append(digits.charAt(d));
					if (pos % 4 != 0) {
						sb.append("拾佰仟".charAt(pos % 4 - 1));
					}
					zero = false;
					group = true;
				} else {
					zero = true;
				}
				if (pos % 4 == 0) {
					if (group || pos == 0) {
						sb.append(pos == 0 ? '元' : pos == 4 ? '万' : '亿');
					}
					group = false;
				}
			}
		}
		if (jiao == 0 && fen == 0) {
			return (yuan > 0 ? sb : "零元") + "整";
		}
		if (jiao > 0) {
			sb.append(digits.charAt(jiao)).append('角');
		} else if (yuan > 0) {
			sb.append('零');
		}
		if (fen > 0) {
			sb.append(digits.charAt(fen)).append('分');
		}
		return sb.toString();
	}

	class ViewHolder {
		TextView tv_date;
		TextView tv_pay_type;
		TextView tv_money;
	}
}
