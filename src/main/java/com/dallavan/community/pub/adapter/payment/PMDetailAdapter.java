/*
 * Shows the items of a bill that is not yet paid, one row each, reusing the medicine row layout
 * used by the invoice list. Each row shows the name, specification, quantity, price, remark and
 * total fee. The dosage and frequency fields of that layout are hidden, and the divider is dropped
 * under the last row. There are no group rows, so a single view type is enough.
 */
package com.dallavan.community.pub.adapter.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.model.payment.PMHerbalMedicineDetailsVo;

import java.util.List;

/**
 * 待缴费明细列表：每行一个收费项目
 */
public class PMDetailAdapter extends BaseAdapter {
    private List<PMHerbalMedicineDetailsVo> mDetailsVos;
    private Context mContext;

    public PMDetailAdapter(Context mContext, List<PMHerbalMedicineDetailsVo> detailsVos) {
        this.mContext = mContext;
        this.mDetailsVos = detailsVos;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return mDetailsVos == null ? 0 : mDetailsVos.size();
    }

    @Override
    public Object getItem(int position) {
        return mDetailsVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PMHerbalMedicineDetailsVo vo = mDetailsVos.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The same layout as the invoice medicine rows, so the holder has the same fields.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pm_westernmedicine, null);
            viewHolder.tv_medicine_type = (TextView) convertView.findViewById(R.id.tv_medicine_type);
            viewHolder.tv_g = (TextView) convertView.findViewById(R.id.tv_g);
            viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.tv_money_total = (TextView) convertView.findViewById(R.id.tv_money_total);
            viewHolder.v_line = convertView.findViewById(R.id.v_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the last row loses its divider; every other row sets it visible again, which clears
        // the state a reused view may carry.
        viewHolder.v_line.setVisibility(position == mDetailsVos.size() - 1 ? View.GONE : View.VISIBLE);
        viewHolder.tv_medicine_type.setText(vo.itemName);
        viewHolder.tv_g.setText(vo.specification);
        // Concatenated with "" so the number is shown as text rather than used as a resource id by
        // setText(int).
        viewHolder.tv_num.setText(vo.quantity + "");
        viewHolder.tv_money.setText(vo.price);
        // This layout's dosage and frequency fields are hidden on every bind because these items
        // have no such values.
        viewHolder.tv_count.setVisibility(View.GONE);
        viewHolder.tv_time.setVisibility(View.GONE);
        // The usage field of the shared layout shows the remark here.
        viewHolder.tv_type.setText(vo.remark);
        viewHolder.tv_money_total.setText(vo.totalFee);
        return convertView;
    }

    public class ViewHolder {
        public TextView tv_medicine_type;
        public TextView tv_g;
        public TextView tv_num;
        public TextView tv_money;
        public TextView tv_count;
        public TextView tv_time;
        public TextView tv_type;
        public TextView tv_money_total;
        public View v_line;
    }
}
