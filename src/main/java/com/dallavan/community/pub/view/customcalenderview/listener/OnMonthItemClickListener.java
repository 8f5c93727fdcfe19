package com.dallavan.community.pub.view.customcalenderview.listener;

import android.view.View;

import com.dallavan.community.pub.view.customcalenderview.others.DateBean;

/**
 * 月视图日期点击事件
 */

public interface OnMonthItemClickListener {
    /**
     * 月视图点击某一日期的回调
     * @param dateBean 日期bean，bean里有完整的日期参数
     */
    void onMonthItemClick(View view, DateBean dateBean);
}
