package com.dallavan.community.pub.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器的基类：持有数据和点击回调。
 * Each view type has its own row layout (getLayoutId); RecyclerView recycles rows only among
 * those of the same type, and convert binds a row, new or recycled, to its item.
 */
public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected List<T> mDatas;
    /**
     * Raw: an adapter whose rows hold items of another type (e.g. a day group's reminders) hands
     * those items to onItemViewClick.
     */
    @SuppressWarnings("rawtypes")
    protected OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(List<T> datas) {
        mDatas = datas == null ? new ArrayList<T>() : datas;
    }

    /**
     * 行布局
     */
    protected abstract int getLayoutId(int viewType);

    /**
     * 绑定一行
     */
    protected abstract void convert(ViewHolder holder, T t, int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = ViewHolder.createViewHolder(parent.getContext(), parent, getLayoutId(viewType));
        setListener(parent, holder);
        return holder;
    }

    /**
     * A click or long click on the whole row goes to onItemClick or onItemLongClick with the
     * row's current position. A convert that sets its own listener on the row replaces these.
     */
    private void setListener(final ViewGroup parent, final ViewHolder viewHolder) {
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    int position = viewHolder.getAdapterPosition();
                    mOnItemClickListener.onItemClick(parent, v, viewHolder, mDatas, position);
                }
            }
        });
        viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    int position = viewHolder.getAdapterPosition();
                    return mOnItemClickListener.onItemLongClick(parent, v, viewHolder, mDatas, position);
                }
                return false;
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * The adapter keeps the list it is given (not a copy), so a caller that changes the list
     * from getDatas and sets it again sees its change.
     */
    public void setDatas(List<T> datas) {
        mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    public void addDatas(List<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<T> datas, int position);

        /**
         * A part of the row (or the row, where convert says so) was clicked; tPos tells which
         * part, as the adapter sets it.
         */
        void onItemViewClick(View view, ViewHolder holder, T t, int position, int tPos);

        boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<T> datas, int position);
    }
}
