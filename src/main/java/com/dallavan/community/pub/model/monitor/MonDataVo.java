package com.dallavan.community.pub.model.monitor;

import com.dallavan.community.pub.model.base.BaseVo;

/**
 * 一次体征检测的数值
 */
public class MonDataVo extends BaseVo {
    private static final long serialVersionUID = 1L;
    public String sbp;//收缩压
    public String dbp;//舒张压
    public String sugar;//血糖
    public String weight;//体重
    public String step;//步数
    public String period;//血糖测量时段：1 餐前，2 餐后
    public String height;//身高（cm），随体重记录，用于算 BMI
    public String time;//测量时间 yyyy-MM-dd HH:mm
}
