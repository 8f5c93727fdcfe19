/*
 * Wraps another RecyclerView adapter and, once a footer view is set, reports one extra position
 * after the inner adapter's last row. Count, view type, holder creation and binding each check
 * whether a position is that footer, and otherwise pass straight through to the inner adapter with
 * the same position. Binding the footer is what fires the OnLoadMoreListener.
 */
package com.dallavan.community.pub.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 给一个 RecyclerView 适配器在末尾加一行加载更多（LoadMoreView）。这一行显示出来时
 * 通知 OnLoadMoreListener；由监听者问 LoadMoreView.canLoad() 决定是否加载下一页。
 * 原适配器的行、类型和点击不变。
 */
public class LoadMoreWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Footer view type; the inner adapter's own view types must not use this value, or
     * onCreateViewHolder would build footer holders for its rows.
     */
    private static final int TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }

    private final RecyclerView.Adapter innerAdapter;
    private View loadMoreView;
    private OnLoadMoreListener onLoadMoreListener;

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;
    }

    public LoadMoreWrapper setLoadMoreView(View loadMoreView) {
        this.loadMoreView = loadMoreView;
        return this;
    }

    public LoadMoreWrapper setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
        return this;
    }

    private boolean hasLoadMore() {
        return loadMoreView != null;
    }

    private boolean isLoadMorePosition(int position) {
        // Positions at or past the inner count are the footer, so with an empty inner adapter
        // position 0 is the footer.
        return hasLoadMore() && position >= innerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoadMorePosition(position)) {
            return TYPE_LOAD_MORE;
        }
        return innerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            // Every footer holder wraps the same View instance, and a View can have only one
            // parent, so it is detached from any previous parent before RecyclerView adds it
            // again.
            if (loadMoreView.getParent() instanceof ViewGroup) {
                ((ViewGroup) loadMoreView.getParent()).removeView(loadMoreView);
            }
            return new RecyclerView.ViewHolder(loadMoreView) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isLoadMorePosition(position)) {
            if (onLoadMoreListener != null) {
                // This runs on every bind of the footer, so the listener may be called more than
                // once for one page.
                onLoadMoreListener.onLoadMoreRequested();
            }
            return;
        }
        innerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return innerAdapter.getItemCount() + (hasLoadMore() ? 1 : 0);
    }
}
