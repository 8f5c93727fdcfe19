/*
 * Builds one department block of a physical-exam report from a detail bean. It inflates a header
 * layout into itself, then inflates one row per item and appends each row to the ll_items
 * container.
 */
package com.dallavan.community.pub.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.model.report.ReportPhysicalDetailVo;

/**
 * @desc 体检报告明细中的一个科室：科室名、检查医生，以及每项结果一行(异常结果带标识并标红)
 */
public class PhysicalReportView extends LinearLayout {

    public PhysicalReportView(Context context, ReportPhysicalDetailVo.DetailDataBean bean) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // returned view is this view itself.
        View view = inflater.inflate(R.layout.view_physical_report, this, true);
        ((TextView) view.findViewById(R.id.tv_dept)).setText(bean.getDeptName());
        ((TextView) view.findViewById(R.id.tv_doctor)).setText(
                StringUtil.isEmpty(bean.getDoctor()) ? "" : "检查医生 " + bean.getDoctor());
        LinearLayout llItems = (LinearLayout) view.findViewById(R.id.ll_items);
        if (bean.getItems() != null) {
            for (ReportPhysicalDetailVo.ItemBean item : bean.getItems()) {
                // Rows are inflated with attachToRoot false so they take llItems' layout params,
                // then added one by one with addView.
                View row = inflater.inflate(R.layout.view_physical_report_item, llItems, false);
                ((TextView) row.findViewById(R.id.tv_item)).setText(item.getItemName());
                TextView tvResult = (TextView) row.findViewById(R.id.tv_result);
                // Result and unit are joined with a space, e.g. result 5.8 and unit mmol/L give
                // "5.8 mmol/L"; a null result becomes empty and an empty unit adds nothing.
                String result = (item.getResult() == null ? "" : item.getResult())
                        + (StringUtil.isEmpty(item.getUnit()) ? "" : " " + item.getUnit());
                if (!StringUtil.isEmpty(item.getAbnormal())) {
                    // Any non-empty abnormal mark is appended with no space and turns the whole
                    // result text red.
                    tvResult.setText(result + item.getAbnormal());
                    tvResult.setTextColor(Color.RED);
                } else {
                    tvResult.setText(result);
                }
                ((TextView) row.findViewById(R.id.tv_range)).setText(
                        StringUtil.isEmpty(item.getRange()) ? "" : "(" + item.getRange() + ")");
                llItems.addView(row);
            }
        }
    }
}
