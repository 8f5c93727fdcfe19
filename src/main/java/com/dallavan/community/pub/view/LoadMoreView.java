/*
 * Shows one of four paging states as footer text and lets a caller gate paging through it. canLoad
 * claims the next page by moving from more to loading, and setState reports the outcome. A tap in
 * the error state moves to loading and calls the error listener to retry.
 */
package com.dallavan.community.pub.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 列表底部的加载更多提示行（放进 LoadMoreWrapper 的最后一行）。
 * 状态：1 还有更多（滑到底时可加载下一页），2 加载中，3 没有更多了，4 加载失败（点此行重试）。
 */
public class LoadMoreView extends TextView {
    public static final int STATE_MORE = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_NO_MORE = 3;
    public static final int STATE_ERROR = 4;

    public interface OnErrorListener {
        void onErrorListener();
    }

    /**
     * Starts in no-more, so canLoad is false until someone sets STATE_MORE.
     */
    private int state = STATE_NO_MORE;
    private OnErrorListener errorListener;

    public LoadMoreView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Text size is in scaled pixels; the padding below is 12dp converted by the display
        // density.
        setTextSize(13);
        setTextColor(0xff999999);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == STATE_ERROR && errorListener != null) {
                    // Switching to loading before the callback makes further taps do nothing until
                    // the state is set to error again.
                    setState(STATE_LOADING);
                    errorListener.onErrorListener();
                }
            }
        });
        setState(STATE_NO_MORE);
    }

    public void setErrorListener(OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setState(int state) {
        // Any other value is stored as is, shows the no-more text and makes canLoad return false.
        this.state = state;
        switch (state) {
            case STATE_MORE:
                setText("上拉加载更多");
                break;
            case STATE_LOADING:
                setText("正在加载…");
                break;
            case STATE_ERROR:
                setText("加载失败，点击重试");
                break;
            default:
                setText("没有更多了");
                break;
        }
    }

    /**
     * 还有下一页且没在加载时返回 true，并转入加载中，所以同一页只请求一次。
     */
    public boolean canLoad() {
        if (state == STATE_MORE) {
            setState(STATE_LOADING);
            return true;
        }
        return false;
    }
}
