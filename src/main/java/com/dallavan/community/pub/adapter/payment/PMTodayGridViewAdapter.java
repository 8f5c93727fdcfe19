/*
 * Backs the two option grids of the paid-records filter panel, chosen by the type string "time" or
 * "cast". Selected positions are kept in a list that reset and select never leave empty: both
 * start from position 0, and select applies single choice or the rule that "全部" excludes the other
 * items. The time grid reports through OnClickListenerTime whether the custom range was chosen.
 * showDatePicker sends the picked start or end date back through the same listener. The owner
 * reads the result with filterTime or filterCast.
 */
package com.dallavan.community.pub.adapter.payment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.TextView;

import com.dallavan.community.pub.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 已缴费记录筛选面板里的选项格子。
 * "time"：一天、一周、一月、自定义，单选，选中自定义时显示起止日期；
 * "cast"：费用类型，可多选，第一项"全部"与其他项互斥。
 */
public class PMTodayGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;
    private String mType;
    /**
     * Holds positions, not labels; in the time grid it holds exactly one.
     */
    private List<Integer> selected = new ArrayList<>();
    private OnClickListenerTime onClickListenerTime;

    public PMTodayGridViewAdapter(Context context, List<String> list, String type) {
        this.mContext = context;
        this.mList = list;
        this.mType = type;
        // Called before any listener can be set, so here reset only selects position 0.
        reset();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pm_gridview, null);
        }
        TextView tv_text = (TextView) convertView.findViewById(R.id.tv_text);
        tv_text.setText(mList.get(position));
        // contains boxes the int, so this tests for the value and not for an index.
        boolean isSelected = selected.contains(position);
        tv_text.setSelected(isSelected);
        tv_text.setBackgroundResource(isSelected ? R.drawable.pm_grid_item_p : R.drawable.pm_grid_item_n);
        tv_text.setTextColor(mContext.getResources().getColor(isSelected ? R.color.white : R.color.black_text));
        // Rebound on every bind so a reused cell selects its current position.
        tv_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(position);
            }
        });
        return convertView;
    }

    private void select(int position) {
        if ("time".equals(mType)) {
            // Single choice: any earlier pick is dropped.
            selected.clear();
            selected.add(position);
            if (onClickListenerTime != null) {
                // show(true) only when the tapped label is "自定义"; any other choice hides the date
                // fields.
                onClickListenerTime.show("自定义".equals(mList.get(position)));
            }
        } else {
            if (position == 0) {
                selected.clear();
                selected.add(0);
            } else {
                // Integer.valueOf makes this remove the value 0, where remove(int) would remove
                // the element at index 0.
                selected.remove(Integer.valueOf(0));
                if (selected.contains(position)) {
                    selected.remove(Integer.valueOf(position));
                } else {
                    selected.add(position);
                }
                // From {2}, tapping 2 again leaves the list empty, so it falls back to {0}, which
                // is "全部".
                if (selected.isEmpty()) {
                    selected.add(0);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 恢复默认：时间选第一项，费用类型选"全部"
     */
    public void reset() {
        selected.clear();
        selected.add(0);
        // The listener is told to hide the dates only in the time grid and only once it is set.
        if ("time".equals(mType) && onClickListenerTime != null) {
            onClickListenerTime.show(false);
        }
        notifyDataSetChanged();
    }

    /**
     * 选中的费用类型：选"全部"时返回["全部"]，否则返回各项的费别代码（挂号为"11"，其后依次递增）
     */
    public List<String> filterCast() {
        List<String> codes = new ArrayList<>();
        if (selected.contains(0)) {
            // Returns the first label itself and no code, so callers must check for that label.
            codes.add(mList.get(0));
            return codes;
        }
        for (int i = 1; i < mList.size(); i++) {
            if (selected.contains(i)) {
                // With positions 1 and 3 selected the result is ["11", "13"]: the code is 10 plus
                // the position.
                codes.add(String.valueOf(10 + i));
            }
        }
        return codes;
    }

    /**
     * 选中的时间段
     */
    public String filterTime() {
        // Returns the label at the first selected position; for the time grid that is the only
        // selected position.
        return selected.isEmpty() ? null : mList.get(selected.get(0));
    }

    /**
     * @param which 1：开始日期，2：结束日期
     */
    public void showDatePicker(final int which) {
        Calendar calendar = Calendar.getInstance();
        // The dialog opens on today's date.
        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months start at 0, so January becomes "01", and the format pads to
                // year-month-day.
                String date = String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
                if (onClickListenerTime == null) {
                    // With no listener set, the picked date is discarded.
                    return;
                }
                if (which == 1) {
                    onClickListenerTime.startTime(date);
                } else {
                    onClickListenerTime.endTime(date);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void setOnClickListenerTime(OnClickListenerTime onClickListenerTime) {
        this.onClickListenerTime = onClickListenerTime;
    }

    public interface OnClickListenerTime {
        void startTime(String Time);

        void endTime(String Time);

        void show(boolean show);
    }
}
