package com.dallavan.community.pub.view.customcalenderview.others;

/**
 * 日历上的一天：solar 为阳历 {年, 月, 日}（月从 1 数起）；type 0 上月、1 本月、2 下月的日期
 */
public class DateBean {
    private int[] solar;
    private int type;

    public DateBean(int year, int month, int day, int type) {
        this.solar = new int[]{year, month, day};
        this.type = type;
    }

    public int[] getSolar() {
        return solar;
    }

    public int getType() {
        return type;
    }
}
