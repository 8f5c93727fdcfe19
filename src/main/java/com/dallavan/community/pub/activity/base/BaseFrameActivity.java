package com.dallavan.community.pub.activity.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.view.LoadMoreListViewContainer;
import com.dallavan.community.pub.view.RefreshFrameLayout;

/**
 * 下拉刷新（和加载更多）页面的基类。
 * The layout holds a RefreshFrameLayout with id ptr_frame around the content; for paging, the
 * list sits inside a LoadMoreListViewContainer with id load_more_list_view_container. Subclasses
 * call initPtrFrameLayout after setContentView, load in onRefresh and call frame.refreshComplete()
 * when the data has come back.
 */
public abstract class BaseFrameActivity extends BaseActivity {
    public RefreshFrameLayout frame;
    public LoadMoreListViewContainer loadMoreContainer;

    public void initPtrFrameLayout() {
        frame = (RefreshFrameLayout) findViewById(R.id.ptr_frame);
        frame.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                BaseFrameActivity.this.onRefresh();
            }
        });
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        if (loadMoreContainer != null) {
            loadMoreContainer.setLoadMoreHandler(new LoadMoreListViewContainer.LoadMoreHandler() {
                @Override
                public void onLoadMore() {
                    BaseFrameActivity.this.onLoadMore();
                }
            });
        }
        // The loading, empty and error views take the frame's place; a tap on the error view
        // loads again.
        viewHelper = new LoadViewHelper(frame, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    /**
     * 下拉刷新或首次加载
     */
    public abstract void onRefresh();

    /**
     * 列表是否还没有数据
     */
    public abstract boolean isEmpty();

    /**
     * 加载下一页；只有分页的页面重写
     */
    protected void onLoadMore() {
    }

    /**
     * A list that already shows rows keeps them while it reloads (the pull-to-refresh header
     * shows the progress); only an empty list gives way to the loading view.
     */
    @Override
    public void showLoadingView() {
        if (isEmpty()) {
            super.showLoadingView();
        }
    }
}
