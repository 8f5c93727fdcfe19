/*
 * Shows one invoice's medicines as a flat list in which a group row, with the fee name and the
 * doctor, heads the medicine rows that follow it. getItemViewType tells the two apart by which
 * fields are filled in, and getView inflates a different layout for each type. Because the
 * ListView reuses views only within the same type, a group view never reaches the medicine branch.
 * Medicine rows hide their divider before the next group and at the end of the list. The dosage
 * and frequency fields are hidden when they are empty or "0".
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

/**
 * 发票详情中的药品列表：一张处方的标题行（feeName、doctorName）后跟它的药品行
 */
public class PMChineseHerbalMedicineAdapter extends BaseAdapter {
    /**
     * View types must be 0 and 1, below the count of 2 that getViewTypeCount returns.
     */
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_ITEM = 1;
    private List<PMWesMedMedicineDetailsVo> mDetailsVos;
    private Context mContext;

    public PMChineseHerbalMedicineAdapter(Context mContext, List<PMWesMedMedicineDetailsVo> detailsVos) {
        this.mContext = mContext;
        this.mDetailsVos = detailsVos;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; the other methods are only called for positions below this
        // count.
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
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * 标题行只带 feeName，药品行带 itemName
     */
    @Override
    public int getItemViewType(int position) {
        PMWesMedMedicineDetailsVo vo = mDetailsVos.get(position);
        // A row with no itemName but with a feeName is a group row. A row with both set, or with
        // neither, is drawn as a medicine row.
        return TextUtils.isEmpty(vo.itemName) && !TextUtils.isEmpty(vo.feeName) ? TYPE_GROUP : TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PMWesMedMedicineDetailsVo vo = mDetailsVos.get(position);
        if (getItemViewType(position) == TYPE_GROUP) {
            if (convertView == null) {
                // Group rows keep no holder and look up their two text views on every bind.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pm_medicine_group, null);
            }
            ((TextView) convertView.findViewById(R.id.tv_feeName)).setText(vo.feeName);
            ((TextView) convertView.findViewById(R.id.tv_doctorName)).setText(vo.doctorName);
            return convertView;
        }
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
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
        // 下一行是新处方的标题行或已到末尾时不画分隔线
        boolean last = position == mDetailsVos.size() - 1 || getItemViewType(position + 1) == TYPE_GROUP;
        // For rows group, A, B, group, C: A shows the line, B hides it because a group row
        // follows, and C hides it because it is last.
        viewHolder.v_line.setVisibility(last ? View.GONE : View.VISIBLE);
        viewHolder.tv_medicine_type.setText(vo.itemName);
        viewHolder.tv_g.setText(vo.specification);
        // Appending "" makes the quantity text; passing an int to setText would be taken as a
        // string resource id.
        viewHolder.tv_num.setText(vo.quantity + "");
        viewHolder.tv_money.setText(vo.price);
        // INVISIBLE keeps the field's space in the layout, so the other columns do not shift.
        viewHolder.tv_time.setVisibility("0".equals(vo.frequency) || TextUtils.isEmpty(vo.frequency) ? View.INVISIBLE : View.VISIBLE);
        viewHolder.tv_time.setText(vo.frequency);
        viewHolder.tv_count.setVisibility("0".equals(vo.dosage) || TextUtils.isEmpty(vo.dosage) ? View.INVISIBLE : View.VISIBLE);
        // A null unit becomes empty so "null" is not shown; a dosage of "2" with the unit "g"
        // gives "一次2g".
        viewHolder.tv_count.setText("一次" + vo.dosage + (vo.dosageUnit == null ? "" : vo.dosageUnit));
        viewHolder.tv_type.setText(vo.usage);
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
