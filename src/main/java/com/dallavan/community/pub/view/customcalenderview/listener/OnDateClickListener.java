package com.dallavan.community.pub.view.customcalenderview.listener;

import com.dallavan.community.pub.view.customcalenderview.others.DateBean;

/**
 * @desc 点击日历上面的日期事件
 */
public interface OnDateClickListener {

    /**
     * @param dateBean 选择的那天日期
     */
    void onDateClickListener(DateBean dateBean);
}
