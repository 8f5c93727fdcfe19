/*
 * Binds one DrugVo per row in a search-results list: medicationName with a medicine icon on its
 * left, and originName beside it. A tap anywhere on llItem goes to mOnItemClickListener with the
 * item and its position.
 */
package com.dallavan.community.pub.activity.app.medicineservice.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.model.medicineservice.DrugVo;
import com.dallavan.community.pub.util.CommonAdapter;
import com.dallavan.community.pub.util.ViewHolder;

import java.util.List;

public class SearchMoreYpkAdapter extends CommonAdapter<DrugVo>{
    Context mcontext;
    public SearchMoreYpkAdapter(Context context,int layoutId, List<DrugVo> datas) {
        super(layoutId, datas);
        mcontext=context;
    }

    @Override
    protected void convert(final ViewHolder holder, final DrugVo item, final int position) {
        LinearLayout llItem = (LinearLayout)holder.getView(R.id.llItem);
        TextView tv_ypk_medicine_name = (TextView)holder.getView(R.id.tv_ypk_medicine_name);
        TextView tv_patient = (TextView)holder.getView(R.id.tv_patient);

        // Loaded on each bind, and bounds are set because setCompoundDrawables draws with the
        // drawable's existing bounds.
        Drawable drawable=mcontext.getResources().getDrawable(R.drawable.icon_medicine);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        tv_ypk_medicine_name.setText(item.medicationName);
        tv_ypk_medicine_name.setCompoundDrawables(drawable, null, null, null);//只放左边
        // The gap between icon and text is 10 pixels and does not scale with screen density.
        tv_ypk_medicine_name.setCompoundDrawablePadding(10);
        tv_patient.setText(item.originName);

        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is passed as both the position and the flag argument, and there is no
                // null check, so the listener must be set first.
                mOnItemClickListener.onItemViewClick(v, holder, item, position, position);
            }
        });
    }
}
