package com.dallavan.community.pub.view.customcalenderview.others;

/**
 * 日历布局参数实体
 */

public class MonthViewAttribute {
    /**
     * Plain public fields with no checks. Keeping the string and int[] date forms consistent is up
     * to the code that fills them.
     */
    public String dateInitStr;
    public String dateStartStr;
    public String dateEndStr;
    public int[] dateInit;//初始化默认选中日期
    public int[] dateStart;//起始日期范围
    public int[] dateEnd;//结束日期范围
    public int dayBg;//日期item的背景
    public int todayBg;//今天背景
    public boolean disableBefore;//是否不选择过去日期
    public boolean switchChoose;//是否可以选择日期
    public int colorHoliday;
    public boolean showHoliday;//是否显示节日
    public int colorChoose;
    public int colorSolar;//阳历颜色
    public int sizeSolar;//阳历字体大小
    public int colorLunar;
    public int sizeLunar;//农历字体大小
    public boolean showTerm;//是否显示节气
    public boolean showLunar;//是否显示农历
    public boolean showLastNext;//是否显示上月和下月的日期
}
