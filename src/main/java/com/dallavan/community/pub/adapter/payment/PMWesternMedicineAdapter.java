/*
 * Shows the medicine line items of a fee record as ListView rows, using standard convertView
 * recycling with a ViewHolder. Each row shows name, specification, quantity, unit price,
 * frequency, dosage with its unit, usage and line total. Frequency and dosage are hidden, but keep
 * their space, when their value is the string "0".
 */
package com.dallavan.community.pub.adapter.payment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.model.payment.PMWesMedMedicineDetailsVo;

import java.util.List;

public class PMWesternMedicineAdapter extends BaseAdapter {
    private List<PMWesMedMedicineDetailsVo> mPMWesMedMedicineDetailsVo;
    private Context mContext;

    /**
     * The list is kept by reference and there is no setter, so changes must go through the same
     * list followed by a notify call.
     */
    public PMWesternMedicineAdapter(Context mContext, List<PMWesMedMedicineDetailsVo> mPMWesMedMedicineDetailsVo) {
        this.mContext = mContext;
        this.mPMWesMedMedicineDetailsVo = mPMWesMedMedicineDetailsVo;
    }

    @Override
    public int getCount() {
        return mPMWesMedMedicineDetailsVo.size();
    }

    @Override
    public Object getItem(int position) {
        return mPMWesMedMedicineDetailsVo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The record is read once so every field below comes from the same object.
        PMWesMedMedicineDetailsVo pmWesMedMedicineDetailsVo = mPMWesMedMedicineDetailsVo.get(position);
        ViewHolder viewHolder;
        // A non-null convertView is a row recycled from another position, so each visibility below
        // is set in both branches to clear what the old row showed.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pm_westernmedicine, null);
            viewHolder.tv_medicine_type = (TextView) convertView.findViewById(R.id.tv_medicine_type);
            viewHolder.tv_g = (TextView) convertView.findViewById(R.id.tv_g);
            viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.tv_money_total = (TextView) convertView.findViewById(R.id.tv_money_total);
            viewHolder.v_line = (View) convertView.findViewById(R.id.v_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The divider is hidden under the last item
        if (position == mPMWesMedMedicineDetailsVo.size() - 1) {
            viewHolder.v_line.setVisibility(View.GONE);
        } else {
            viewHolder.v_line.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(pmWesMedMedicineDetailsVo.feeName)) {
        }

        viewHolder.tv_medicine_type.setText(pmWesMedMedicineDetailsVo.itemName);
        viewHolder.tv_g.setText(pmWesMedMedicineDetailsVo.specification);
        // Appending an empty string turns the quantity into text whatever its type, since a bare
        // int passed to setText would be read as a resource id.
        viewHolder.tv_num.setText(pmWesMedMedicineDetailsVo.quantity + "");
        viewHolder.tv_money.setText(pmWesMedMedicineDetailsVo.price);
        if ("0".equals(pmWesMedMedicineDetailsVo.frequency)) {
            // INVISIBLE rather than GONE keeps the slot, so neighbouring columns do not shift; the
            // text is still set below.
            viewHolder.tv_time.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.tv_time.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_time.setText(pmWesMedMedicineDetailsVo.frequency);
        if ("0".equals(pmWesMedMedicineDetailsVo.dosage)) {
            viewHolder.tv_count.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.tv_count.setVisibility(View.VISIBLE);
        }
        // For example, dosage "2" with unit "mg" shows the fixed prefix followed by "2mg"; a null
        // part appears as "null".
        viewHolder.tv_count.setText("一次" + pmWesMedMedicineDetailsVo.dosage + pmWesMedMedicineDetailsVo.dosageUnit);
        viewHolder.tv_type.setText(pmWesMedMedicineDetailsVo.usage);
        viewHolder.tv_money_total.setText(pmWesMedMedicineDetailsVo.totalFee);
        return convertView;
    }

    /**
     * Holds the child views found once when a row is inflated and reused whenever that row is
     * recycled.
     */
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
