/*
 * Finds the first ListView among its inflated children and adds a tappable footer row and a scroll
 * listener to it. Three flags drive paging: hasMore and error, set by loadMoreFinish and
 * loadMoreError, decide whether a request may go out, and loading blocks a second request until
 * one of those reports back. A request goes out through LoadMoreHandler.onLoadMore when the list
 * comes to rest on its last row or the footer is tapped.
 */
package com.dallavan.community.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 加载更多：包住一个 ListView，给它加一个底部提示行。列表滑到底、或点底部提示行时，
 * 若还有下一页就通知加载；数据回来后由 loadMoreFinish / loadMoreError 告知结果。
 */
public class LoadMoreListViewContainer extends LinearLayout {

    public interface LoadMoreHandler {
        void onLoadMore();
    }

    private ListView listView;
    private TextView footer;
    private LoadMoreHandler handler;
    private boolean loading;
    /**
     * False until loadMoreFinish reports more pages, so nothing loads before the first page is
     * reported.
     */
    private boolean hasMore;
    private boolean error;

    public LoadMoreListViewContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                listView = (ListView) getChildAt(i);
                break;
            }
        }
        // Without a ListView child no footer or listener exists; the report methods then only
        // update the flags.
        if (listView == null) {
            return;
        }
        footer = new TextView(getContext());
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        footer.setPadding(padding, padding, padding, padding);
        footer.setGravity(Gravity.CENTER);
        // Hidden until the first report; its box wraps its height, so the hidden footer takes no
        // room in the list.
        footer.setVisibility(View.GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tryLoadMore();
            }
        });
        LinearLayout footerBox = new LinearLayout(getContext());
        footerBox.addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Added as a non-selectable footer, so the list doesn't treat it as an item; taps go to
        // the footer's own listener.
        listView.addFooterView(footerBox, null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a scroll that comes to rest on the last row asks for the next page.
                if (scrollState == SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    // getCount includes the footer: with 20 rows the count is 21, so position 20
                    // must be visible.
                    tryLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setLoadMoreHandler(LoadMoreHandler handler) {
        this.handler = handler;
    }

    /**
     * A page has come back. emptyResult says the page held no rows; hasMore says another page
     * may follow.
     */
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        loading = false;
        error = false;
        this.hasMore = hasMore;
        if (footer == null) {
            return;
        }
        footer.setVisibility(View.VISIBLE);
        footer.setText(hasMore ? "上拉加载更多" : "没有更多了");
    }

    /**
     * The page failed; the footer shows the message and a tap on it asks again.
     */
    public void loadMoreError(int errorCode, String errorMessage) {
        loading = false;
        error = true;
        if (footer == null) {
            return;
        }
        footer.setVisibility(View.VISIBLE);
        // A null or empty message falls back to the retry text.
        footer.setText(errorMessage == null || errorMessage.length() == 0 ? "加载失败，点击重试" : errorMessage);
    }

    private void tryLoadMore() {
        // A request goes out only when none is running and either more pages exist or the last one
        // failed, so after an error a tap or scroll retries even when hasMore is false.
        if (loading || !(hasMore || error) || handler == null) {
            return;
        }
        loading = true;
        error = false;
        // footer is non-null here because this is only reached from listeners created together
        // with it.
        footer.setText("正在加载...");
        handler.onLoadMore();
    }
}
