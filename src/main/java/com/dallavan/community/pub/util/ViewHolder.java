/*
 * Wraps one inflated row view for a RecyclerView adapter and caches child views by id in a
 * SparseArray, so repeated binds of the same holder skip findViewById. createViewHolder inflates
 * the layout against the parent without attaching it, since RecyclerView adds the row itself.
 */
package com.dallavan.community.pub.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView 的行：持有行视图，按 id 缓存查找过的子控件。
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> mViews = new SparseArray<View>();
    private View mConvertView;
    private Context mContext;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        mConvertView = itemView;
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }

    /**
     * The view is looked up once per row; a recycled row returns the same view.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // A missing id stores null, so the next call for it searches again.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: T comes from the caller's variable type, and a wrong type fails with
        // ClassCastException at the call site.
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public Context getContext() {
        return mContext;
    }
}
