package com.dallavan.community.pub.view.customcalenderview.listener;

import android.view.View;

import com.dallavan.community.pub.view.customcalenderview.others.DateBean;

/**
 * 月视图日期选择事件
 */

public interface OnMonthItemChooseListener {
    /**
     * 月视图选择某一日期的回调
     * @param dateBean 日期bean，bean里有完整的日期参数
     * @param isClick 是否选中
     */
    void onMonthItemChoose(View view, DateBean dateBean,boolean isClick);
}
