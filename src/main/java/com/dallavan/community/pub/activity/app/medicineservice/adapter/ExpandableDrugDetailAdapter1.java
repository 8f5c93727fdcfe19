/*
 * Feeds an expandable list with one group per title and exactly one child per group, holding the
 * detail text at the same index. A detail list shorter than the title list, or an empty entry,
 * shows the placeholder text instead of failing. refresh swaps both lists and redraws. Null lists
 * become empty ones, so a null title list gives no groups.
 */
package com.dallavan.community.pub.activity.app.medicineservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.community.pub.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 药品说明书：每一栏的标题是一组，组下一行是这一栏的内容（按下标与标题对应，没有内容时显示“暂无”）。
 */
public class ExpandableDrugDetailAdapter1 extends BaseExpandableListAdapter {
    private final Context context;
    private List<String> titleList;
    private List<String> detailList;

    public ExpandableDrugDetailAdapter1(Context context, List<String> titleList, List<String> detailList) {
        this.context = context;
        this.titleList = titleList == null ? new ArrayList<String>() : titleList;
        this.detailList = detailList == null ? new ArrayList<String>() : detailList;
    }

    public void refresh(List<String> titleList, List<String> detailList) {
        this.titleList = titleList == null ? new ArrayList<String>() : titleList;
        this.detailList = detailList == null ? new ArrayList<String>() : detailList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return titleList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Always one child, even when the detail is missing; getChild supplies the placeholder in
        // that case.
        return 1;
    }

    @Override
    public String getGroup(int groupPosition) {
        return titleList.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        // Only detailList is bounds-checked here. For example, with 5 titles and 3 details, groups
        // 3 and 4 show the placeholder.
        String detail = groupPosition < detailList.size() ? detailList.get(groupPosition) : null;
        return StringUtil.isEmpty(detail) ? "暂无" : detail;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not follow items across refresh.
        return false;
    }

    /**
     * Shared row builder for groups and children. It reuses a recycled TextView, converts padding
     * from dp using density, and sets the text size in sp and the color.
     */
    private TextView textView(View convertView, int padding, int textSize, int color) {
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int px = (int) (padding * context.getResources().getDisplayMetrics().density);
        text.setPadding(px, px, px, px);
        text.setTextSize(textSize);
        text.setTextColor(context.getResources().getColor(color));
        return text;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView text = textView(convertView, 14, 15, R.color.black_text);
        text.setText(getGroup(groupPosition));
        // The right-hand arrow follows the expanded state and is set again each time the group row
        // is bound.
        text.setCompoundDrawablesWithIntrinsicBounds(0, 0, isExpanded ? R.drawable.arrow_up : R.drawable.arrow_down, 0);
        return text;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView text = textView(convertView, 14, 14, R.color.gray_text);
        text.setText(getChild(groupPosition, childPosition));
        text.setBackgroundColor(context.getResources().getColor(R.color.bg));
        return text;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Detail rows cannot be selected, so the list ignores taps on them.
        return false;
    }
}
