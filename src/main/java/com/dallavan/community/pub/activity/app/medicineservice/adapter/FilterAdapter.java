/*
 * Lists one column of filter strings. The item equal to currentFilter is drawn in the action bar
 * color and the others in black text color.
 */
package com.dallavan.community.pub.activity.app.medicineservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.community.pub.R;

import java.util.List;

/**
 * 筛选弹窗的一列选项；当前所选的一项（currentFilter）以主色显示。type 0 等级、1 价格、2 距离。
 */
public class FilterAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> filters;
    private final int type;
    /**
     * Compared with equals in getView, so a null value highlights nothing. Setting it does not
     * redraw the list; the caller has to call notifyDataSetChanged.
     */
    private String currentFilter;

    public FilterAdapter(Context context, List<String> filters, int type) {
        this.context = context;
        this.filters = filters;
        this.type = type;
    }

    public void setCurrentFilter(String currentFilter) {
        this.currentFilter = currentFilter;
    }

    public String getCurrentFilter() {
        return currentFilter;
    }

    @Override
    public int getCount() {
        // A null list counts as zero items.
        return filters == null ? 0 : filters.size();
    }

    @Override
    public String getItem(int position) {
        return filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setTextSize(14);
        String filter = getItem(position);
        text.setText(filter);
        // The color is set on every bind, so a recycled row loses an old highlight.
        text.setTextColor(context.getResources().getColor(
                filter.equals(currentFilter) ? R.color.actionbar_bg : R.color.black_text));
        return text;
    }
}
