/*
 * Binds one MedicineRemindListVo per row in a search-results list, filling the name views from
 * drugName and a date line from createTime. It handles no clicks and keeps no state.
 */
package com.dallavan.community.pub.activity.app.medicineservice.adapter;

import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.community.pub.util.CommonAdapter;
import com.dallavan.community.pub.util.DateUtil;
import com.dallavan.community.pub.util.ViewHolder;

import java.util.List;

public class SearchMoreJtyxAdapter extends CommonAdapter<MedicineRemindListVo> {
    public SearchMoreJtyxAdapter(int layoutId, List<MedicineRemindListVo> datas) {
        super(layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, MedicineRemindListVo item, int position) {
        TextView tv_hospital_name = (TextView)holder.getView(R.id.tv_hospital_name);
        TextView tv_department = (TextView)holder.getView(R.id.tv_department);
        TextView tv_date = (TextView)holder.getView(R.id.tv_date);

        tv_hospital_name.setText(item.drugName);
        tv_department.setText(item.drugName);
        // DateUtil.formatDateStr is given the stored yyyy-MM-dd HH:mm:ss pattern and asked for
        // yyyy-MM-dd, which keeps only the day part; createTime is expected to follow the first
        // pattern.
        tv_date.setText(DateUtil.formatDateStr(item.createTime,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"));

    }
}
