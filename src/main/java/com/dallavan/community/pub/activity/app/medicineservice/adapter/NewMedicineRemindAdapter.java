/*
 * Adapter over MedicineRemindListVo whose convert looks up tv_date and layMain in the holder and
 * empties layMain, so a reused holder starts with no child views from an earlier bind.
 */
package com.dallavan.community.pub.activity.app.medicineservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.community.pub.util.CommonAdapter;
import com.dallavan.community.pub.util.ViewHolder;

import java.util.List;

public class NewMedicineRemindAdapter extends CommonAdapter<MedicineRemindListVo> {
    Context mcontext;
    /**
     * layoutId must contain tv_date and layMain, because convert looks up both.
     */
    public NewMedicineRemindAdapter(Context context,int layoutId, List<MedicineRemindListVo> datas) {
        super(layoutId, datas);
        mcontext=context;
    }

    @Override
    protected void convert(ViewHolder holder, MedicineRemindListVo item, final int position) {
        TextView tv_date = (TextView) holder.getView(R.id.tv_date);
        LinearLayout layMain = (LinearLayout) holder.getView(R.id.layMain);
        layMain.removeAllViews();
        LayoutInflater.from(holder.getContext()).inflate(R.layout.item_medicine_info, null);
    }
}
