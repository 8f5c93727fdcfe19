/*
 * Shows each string in shops as a single padded black TextView row.
 */
package com.dallavan.community.pub.activity.app.medicineservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.community.pub.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 找药品页的药店列表（每行药店名称）。平台没有药店数据的接口，列表为空。
 */
public class DrugShopAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> shops = new ArrayList<String>();

    public DrugShopAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return shops.size();
    }

    @Override
    public String getItem(int position) {
        return shops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView, since this adapter makes no other
        // kind of row. Padding and color are set again on every bind.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 12dp converted to pixels by screen density and truncated; for example, density 2.75
        // gives 33px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setTextColor(context.getResources().getColor(R.color.black_text));
        text.setText(getItem(position));
        return text;
    }
}
