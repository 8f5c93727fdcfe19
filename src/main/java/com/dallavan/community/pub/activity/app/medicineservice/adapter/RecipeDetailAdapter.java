/*
 * Binds one prescription medicine per row: a name line built from ypmc with a quantity and unit
 * suffix, the gg text, and yf and pc joined by a comma. Taps on dept_name and tv_illustrate go to
 * mOnItemClickListener with the row's item, its position and a flag of -1, so the host tells them
 * apart by the clicked view.
 */
package com.dallavan.community.pub.activity.app.medicineservice.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.model.medicineservice.RecipeMedicineVo;
import com.dallavan.community.pub.util.CommonAdapter;
import com.dallavan.community.pub.util.SpanUtils;
import com.dallavan.community.pub.util.ViewHolder;

import java.util.List;

public class RecipeDetailAdapter extends CommonAdapter<RecipeMedicineVo> {
    Context mcontext;
    public RecipeDetailAdapter(Context context,int layoutId, List<RecipeMedicineVo> datas) {
        super(layoutId, datas);
        mcontext=context;
    }

    @Override
    protected void convert(final ViewHolder holder, final RecipeMedicineVo recipeMedicineVo, final int position) {
        TextView tv_medicine_name = (TextView)holder.getView(R.id.tv_medicine_name);
        TextView dept_name = (TextView)holder.getView(R.id.dept_name);
        TextView tv_dosage = (TextView)holder.getView(R.id.tv_dosage);
        TextView tv_usage = (TextView)holder.getView(R.id.tv_usage);
        TextView tv_illustrate = (TextView)holder.getView(R.id.tv_illustrate);

        // For example, ypmc "A", sl 2 and dw "box" give "A  x2 box".
        tv_medicine_name.setText(new SpanUtils()
                .append(recipeMedicineVo.ypmc)
                .append("  x" + recipeMedicineVo.sl +" "+recipeMedicineVo.dw)
                .setForegroundColor(mcontext.getResources().getColor(R.color.actionbar_bg))
                .create());
        tv_dosage.setText(recipeMedicineVo.gg);
        // A null yf or pc is printed as "null" by string concatenation.
        tv_usage.setText(recipeMedicineVo.yf + ", " + recipeMedicineVo.pc);

        dept_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so the host must set it before any
                // row can be clicked.
                mOnItemClickListener.onItemViewClick(v, holder, recipeMedicineVo, position, -1);
            }
        });
        tv_illustrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemViewClick(v, holder, recipeMedicineVo, position, -1);
            }
        });
    }
}
