/*
 * Holds one calendar day as a {year, month, day} array; getSolar returns that array itself, not a
 * copy.
 */
package com.dallavan.community.pub.view.customcalenderview.others;

/**
 * 日历上的一天：solar 为阳历 {年, 月, 日}（月从 1 数起）
 */
public class DateBean {
    private final int[] solar;

    public DateBean(int year, int month, int day) {
        this.solar = new int[]{year, month, day};
    }

    public int[] getSolar() {
        return solar;
    }
}
