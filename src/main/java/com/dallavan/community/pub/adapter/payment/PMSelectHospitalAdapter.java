/*
 * Lists hospitals to choose from, one row each with the name and the address, using a holder kept
 * in the view's tag.
 */
package com.dallavan.community.pub.adapter.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.model.my.HosVo;

import java.util.List;

/**
 * 选择医院列表
 */
public class PMSelectHospitalAdapter extends BaseAdapter {
    private Context mContext;
    private List<HosVo> mHosVos;

    public PMSelectHospitalAdapter(Context mContext, List<HosVo> hosVos) {
        this.mContext = mContext;
        this.mHosVos = hosVos;
    }

    @Override
    public int getCount() {
        // A null list gives no rows.
        return mHosVos == null ? 0 : mHosVos.size();
    }

    @Override
    public HosVo getItem(int position) {
        // Returns HosVo so a click handler can read the chosen hospital without a cast.
        return mHosVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pm_selecthospital, null);
            viewHolder.tv_hospital_name = (TextView) convertView.findViewById(R.id.tv_hospital_name);
            viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HosVo vo = getItem(position);
        viewHolder.tv_hospital_name.setText(vo.title);
        viewHolder.tv_address.setText(vo.address);
        return convertView;
    }

    public class ViewHolder {
        public TextView tv_hospital_name;
        public TextView tv_address;
    }
}
