/*
 * Binds a list of paid fee records to ListView rows and builds one row per position. getView fills
 * each row's text from the record at that position and sets a status area from executeFlag. It
 * also rebuilds a list of guide entries (item name and address) inside the row, and wires a button
 * that opens PMMedicineDetailActivity with the record's identifiers. Rows are kept in a
 * position-keyed map, so after setList the row already built for a position is reused and simply
 * rebound with the new record.
 */
package com.dallavan.community.pub.adapter.payment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.payment.PMMedicineDetailActivity;
import com.dallavan.community.pub.dialog.CardCodePreViewDialog;
import com.dallavan.community.pub.model.my.HosVo;
import com.dallavan.community.pub.model.payment.PMGetAlreadyPayListVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PMTodayListViewAdapter extends BaseAdapter {
    private Context mContext;
    private HosVo hosVo;
    private List<PMGetAlreadyPayListVo> mPmGetAlreadyPayListVos;
    private String sType;
    private CardCodePreViewDialog dialog;
    private int width;
    private int height;
    private ListView lv_listview;
    private int lastPosition = 0;
    /**
     * Only put is ever called on this map, so it holds one view for every position shown so far,
     * for as long as the adapter lives.
     */
    private Map<Integer, View> mapView;
    private OnClickShowDialog onClickShowDialog;

    /**
     * The list is kept by reference, not copied. hosVo is read only when a row's button is
     * clicked, so it must be non-null by then.
     */
    public PMTodayListViewAdapter(Context mContext, List<PMGetAlreadyPayListVo> mPmGetAlreadyPayListVos, String sType, HosVo hosVo, ListView lv_listview) {
        this.mContext = mContext;
        this.mPmGetAlreadyPayListVos = mPmGetAlreadyPayListVos;
        this.sType = sType;
        this.hosVo = hosVo;
        this.lv_listview = lv_listview;
        mapView = new HashMap<Integer, View>();
    }

    @Override
    public int getCount() {
        // The count comes straight from the current list, so a null list throws here.
        return mPmGetAlreadyPayListVos.size();
    }

    @Override
    public Object getItem(int position) {
        return mPmGetAlreadyPayListVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a record when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // Item views are cached per position instead of being recycled
        if (mapView.get(position) == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the root layout params of item_pm_today are not
            // applied to the row.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_pm_today, null);
            viewHolder.iv_barcodes = (ImageView) view.findViewById(R.id.iv_barcodes);
            viewHolder.iv_take_medicine = (ImageView) view.findViewById(R.id.iv_take_medicine);
            viewHolder.rl_detail = (RelativeLayout) view.findViewById(R.id.rl_detail);
            viewHolder.rl_navigation1 = (RelativeLayout) view.findViewById(R.id.rl_navigation1);
            viewHolder.tv_navigation1 = (Button) view.findViewById(R.id.tv_navigation1);
            viewHolder.tv_receipt_num = (TextView) view.findViewById(R.id.tv_receipt_num);
            viewHolder.tv_charge_project_type = (TextView) view.findViewById(R.id.tv_charge_project_type);
            viewHolder.tv_money_num = (TextView) view.findViewById(R.id.tv_money_num);
            viewHolder.tv_remark_explain = (TextView) view.findViewById(R.id.tv_remark_explain);
            viewHolder.tvMzhm = (TextView) view.findViewById(R.id.tvMzhm);
            viewHolder.tvMzxh = (TextView) view.findViewById(R.id.tvMzxh);

            viewHolder.tv_payee = (TextView) view.findViewById(R.id.tv_payee);
            viewHolder.tv_ymd = (TextView) view.findViewById(R.id.tv_ymd);
            viewHolder.tv_doc_num = (TextView) view.findViewById(R.id.tv_doc_num);
            viewHolder.rl_barcode = (RelativeLayout) view.findViewById(R.id.rl_barcode);
            viewHolder.rl_takeme_dicine = (RelativeLayout) view.findViewById(R.id.rl_takeme_dicine);
            viewHolder.ll_remark = (LinearLayout) view.findViewById(R.id.ll_remark);
            // The holder is stored as the tag so the cached branch gets the child views back
            // without calling findViewById again.
            view.setTag(viewHolder);
            mapView.put(position, view);
        } else {
            view = mapView.get(position);
            viewHolder = (ViewHolder) view.getTag();
        }

        // Every text field is rewritten on each bind, so a cached row always shows the record now
        // at its position, even after setList.
        viewHolder.tv_doc_num.setText(mPmGetAlreadyPayListVos.get(position).feeNo);
        viewHolder.tv_receipt_num.setText(mPmGetAlreadyPayListVos.get(position).invoiceNo);
        viewHolder.tv_charge_project_type.setText(mPmGetAlreadyPayListVos.get(position).feeType);
        viewHolder.tv_money_num.setText(mPmGetAlreadyPayListVos.get(position).totalFee);
        viewHolder.tv_remark_explain.setText(mPmGetAlreadyPayListVos.get(position).feeDesc);
        viewHolder.tv_ymd.setText(mPmGetAlreadyPayListVos.get(position).feeDate);
        viewHolder.tv_payee.setText(mPmGetAlreadyPayListVos.get(position).tollCollectorName);
        // A new listener replaces the old one on every bind. It reads the list by position when
        // clicked, so it uses whatever record sits at that index at click time.
        viewHolder.tv_navigation1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PMMedicineDetailActivity.class);
                String sPatientId = mPmGetAlreadyPayListVos.get(position).patientId;
                String feeTypeCode = mPmGetAlreadyPayListVos.get(position).feeTypeCode;
                String feeNo = mPmGetAlreadyPayListVos.get(position).feeNo;
                // The hospital id comes from hosVo, not from the record, so every row sends the
                // same value.
                intent.putExtra("hospitalId", hosVo.orgId);
                intent.putExtra("patientId", sPatientId);
                intent.putExtra("feeTypeCode", feeTypeCode);
                intent.putExtra("feeNo", feeNo);
                intent.putExtra("mzxh", mPmGetAlreadyPayListVos.get(position).mzxh);
                intent.putExtra("invoiceNo", mPmGetAlreadyPayListVos.get(position).invoiceNo);
                mContext.startActivity(intent);
            }
        });

        // The flag "1" shows the status area. "3" and "4" only swap its image to refund or cancel
        // and leave its visibility as the row last had it. Any other value, including null, hides
        // the area.
        if ("1".equals(mPmGetAlreadyPayListVos.get(position).executeFlag)) {
            viewHolder.rl_takeme_dicine.setVisibility(View.VISIBLE);
        } else if ("3".equals(mPmGetAlreadyPayListVos.get(position).executeFlag)) {
            viewHolder.iv_take_medicine.setImageResource(R.drawable.refund);
        } else if ("4".equals(mPmGetAlreadyPayListVos.get(position).executeFlag)) {
            viewHolder.iv_take_medicine.setImageResource(R.drawable.cancel);
        } else {
            viewHolder.rl_takeme_dicine.setVisibility(View.GONE);
        }

        // The container is cleared first so that rebinding a cached row does not stack guides; a
        // record with 2 guides bound twice still shows 2 entries.
        viewHolder.ll_remark.removeAllViews();
        if (mPmGetAlreadyPayListVos.get(position).guides != null && mPmGetAlreadyPayListVos.get(position).guides.size() > 0) {
            for (int j = 0; j < mPmGetAlreadyPayListVos.get(position).guides.size(); j++) {

                // Each guide gets its own view_remark view, with itemName in tv_1 and address in
                // tv_2.
                View zx_view = LayoutInflater.from(mContext).inflate(R.layout.view_remark, null);
                TextView tv_1 = (TextView) zx_view.findViewById(R.id.tv_1);
                TextView tv_2 = (TextView) zx_view.findViewById(R.id.tv_2);
                tv_1.setText(mPmGetAlreadyPayListVos.get(position).guides.get(j).itemName);
                tv_2.setText(mPmGetAlreadyPayListVos.get(position).guides.get(j).address);
                viewHolder.ll_remark.addView(zx_view);
            }
        }
        // A fixed label is prepended; if the value is null, string concatenation shows the text
        // "null".
        viewHolder.tvMzxh.setText("门诊序号：" + mPmGetAlreadyPayListVos.get(position).mzxh);
        viewHolder.tvMzhm.setText("门诊号码：" + mPmGetAlreadyPayListVos.get(position).mzhm);

        return view;
    }

    /**
     * Holds the child views found once for each inflated row.
     */
    public class ViewHolder {
        public TextView tv_money_num;
        public TextView tv_remark_explain;
        public TextView tv_payee;
        public TextView tv_ymd;
        public TextView tv_doc_num;
        public TextView tv_receipt_num;
        public TextView tv_charge_project_type;
        public Button tv_medicinelist;
        public Button tv_navigation1;
        public Button tv_navigation0;
        public RelativeLayout rl_navigation1;
        public ImageView iv_barcodes;
        public ImageView iv_take_medicine;
        public RelativeLayout rl_detail;
        public RelativeLayout rl_takeme_dicine;
        public RelativeLayout rl_barcode;
        public LinearLayout ll_remark;

        public TextView tvMzxh;//门诊序号

        public TextView tvMzhm;//门诊号码
    }


    /**
     * Only the reference is swapped. The caller must call notifyDataSetChanged for the ListView to
     * redraw.
     */
    public void setList(List<PMGetAlreadyPayListVo> mPmGetAlreadyPayListVos) {
        this.mPmGetAlreadyPayListVos = mPmGetAlreadyPayListVos;
    }

    /**
     * Replaces any listener set before.
     */
    public void setOnClickShowDialog(OnClickShowDialog onClickShowDialog) {
        this.onClickShowDialog = onClickShowDialog;
    }

    /**
     * Callback carrying four string identifiers.
     */
    public interface OnClickShowDialog {
        public void onClickShowDialog(String bcbcodeID, String type, String patientName, String outhospitalID);
    }
}
