package com.dallavan.community.pub.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * 下拉刷新的外框：包住一个列表（可隔着一层 LoadMoreListViewContainer），下拉时通知刷新，
 * 数据回来后由 refreshComplete 收起。
 */
public class RefreshFrameLayout extends SwipeRefreshLayout {

    public RefreshFrameLayout(Context context) {
        super(context);
    }

    public RefreshFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 收起下拉刷新的转圈
     */
    public void refreshComplete() {
        setRefreshing(false);
    }

    /**
     * The list may sit inside a container, so the first list found below this frame decides:
     * a pull starts a refresh only while that list is at its top.
     */
    @Override
    public boolean canChildScrollUp() {
        AbsListView list = findList(this);
        if (list != null) {
            return list.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }

    private static AbsListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AbsListView) {
                return (AbsListView) child;
            }
            if (child instanceof ViewGroup) {
                AbsListView list = findList((ViewGroup) child);
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
