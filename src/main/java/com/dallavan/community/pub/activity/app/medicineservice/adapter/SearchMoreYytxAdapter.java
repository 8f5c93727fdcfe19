/*
 * Binds one medicine reminder per row in a search-results list: the drug name, the person name and
 * the createTime date. It has no context, click handling or state.
 */
package com.dallavan.community.pub.activity.app.medicineservice.adapter;

import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.community.pub.util.CommonAdapter;
import com.dallavan.community.pub.util.DateUtil;
import com.dallavan.community.pub.util.ViewHolder;

import java.util.List;

public class SearchMoreYytxAdapter extends CommonAdapter<MedicineRemindListVo> {
    public SearchMoreYytxAdapter(int layoutId, List<MedicineRemindListVo> datas) {
        super(layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, MedicineRemindListVo item, int position) {
        TextView tv_yytx_medicine_name = (TextView)holder.getView(R.id.tv_yytx_medicine_name);
        TextView tv_patient = (TextView)holder.getView(R.id.tv_patient);
        TextView tv_yytx_date = (TextView)holder.getView(R.id.tv_yytx_date);
        TextView tv_result = (TextView)holder.getView(R.id.tv_result);

        tv_yytx_medicine_name.setText(item.drugName);
        tv_patient.setText(item.personName);
        // Cuts createTime from the yyyy-MM-dd HH:mm:ss pattern down to its yyyy-MM-dd day part
        // using DateUtil.formatDateStr; input in any other shape depends on how that helper
        // handles it.
        tv_yytx_date.setText(DateUtil.formatDateStr(item.createTime,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"));
    }
}
