/*
 * Binds the family medicine box rows: an item with a non-empty isDate is a header, and every other
 * item is a drug row. Header rows hide the swipe layout and return early, so this call sets no
 * click listeners on them. Drug rows share one listener between the content view and the delete
 * view. The caller tells the two apart by the view passed to onItemViewClick.
 */
package com.dallavan.community.pub.activity.app.medicineservice.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.community.pub.util.CommonAdapter;
import com.dallavan.community.pub.util.DateUtil;
import com.dallavan.community.pub.util.ViewHolder;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import java.util.List;

/**
 * 家庭药箱的行：isDate 不为空的是月份标题行（只显示 isDate，如 "2021.03"），其余是药品行
 * （药品名、服药人、加入日期）。点药品行的内容（content_view）或左滑出来的删除（ivDel）时，
 * 先收起滑出的菜单，再把所点的视图和这一行的药品交给 onItemViewClick。
 */
public class FamilyMedicineAdapter extends CommonAdapter<MedicineRemindListVo> {
    Context mcontext;

    public FamilyMedicineAdapter(Context context, int layoutId, List<MedicineRemindListVo> datas) {
        super(layoutId, datas);
        mcontext = context;
    }

    @Override
    protected void convert(final ViewHolder holder, final MedicineRemindListVo item, final int position) {
        TextView tv_date = holder.getView(R.id.tv_date);
        final SwipeMenuLayout swipemenulayout = holder.getView(R.id.swipemenulayout);
        // Visibility of both parts is set in both branches, because a recycled row can switch
        // between header and drug.
        if (!StringUtil.isEmpty(item.isDate)) {
            tv_date.setVisibility(View.VISIBLE);
            tv_date.setText(item.isDate);
            swipemenulayout.setVisibility(View.GONE);
            return;
        }
        tv_date.setVisibility(View.GONE);
        swipemenulayout.setVisibility(View.VISIBLE);
        TextView tv_medicine_name = holder.getView(R.id.tv_medicine_name);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_time = holder.getView(R.id.tv_time);
        tv_medicine_name.setText(item.drugName);
        tv_name.setText(item.personName);
        // A createTime in yyyy-MM-dd HH:mm:ss form is cut down to its yyyy-MM-dd part for display.
        tv_time.setText(DateUtil.formatDateStr(item.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The swiped-out menu is closed before the callback, so the row is not left open
                // after a tap or a delete.
                swipemenulayout.smoothCloseMenu();
                if (mOnItemClickListener != null) {
                    // tPos is always 0 here; position is the one captured when the row was bound.
                    mOnItemClickListener.onItemViewClick(v, holder, item, position, 0);
                }
            }
        };
        holder.getView(R.id.content_view).setOnClickListener(listener);
        holder.getView(R.id.ivDel).setOnClickListener(listener);
    }
}
