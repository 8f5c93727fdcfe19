/*
 * Base class for list adapters that use a single row layout and keep their own copy of the rows.
 * getView inflates layoutID only when no view is offered for reuse, then always calls the
 * subclass's initItemView to bind the data of that position. set replaces the rows and addAll
 * appends them, and both refresh the list. Subclasses read rows through getItem.
 */
package com.dallavan.community.pub.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一行布局的列表适配器：行视图由 layoutID 填充，被复用时不再填充；
 * 子类在 initItemView 里用 ViewHolder.get 取控件并绑定第 position 行的数据。
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    private int layoutID;
    /**
     * Owned by the adapter: set and addAll copy elements into it, so later changes to the caller's
     * list do not show until one of them is called again.
     */
    private List<T> dataList = new ArrayList<T>();

    public BaseAdapter(Context context, int layoutID) {
        this.context = context;
        this.layoutID = layoutID;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Runs on every bind, including reused rows, so an implementation must set every field it
     * shows or old values will remain.
     */
    public abstract void initItemView(int position, View convertView, ViewGroup parent);

    /**
     * Replaces the rows; null clears them.
     */
    public void set(List<T> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends the rows after those already shown.
     */
    public void addAll(List<T> list) {
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the row itself; passing the parent
            // still applies the layout's params.
            convertView = inflater.inflate(layoutID, parent, false);
        }
        initItemView(position, convertView, parent);
        return convertView;
    }
}
