package com.dallavan.community.pub.view.customcalenderview.listener;

/**
 * 日历viewpager滚动监听
 */

public interface OnPagerChangeListener {

    /**
     * 获取日历滚动到哪一页的回调
     * @param date 哪一页的日期
     */
    void onPagerChanged(int[] date);
}
