/*
 * Describes one consultation linked to a family member, with display fields, status codes, and the
 * member's sex and birth date. compareTo orders beans by status: in progress (01) first, not
 * started (02) next, finished (03) last. getAge and getSex turn the raw dob and sex strings into
 * an age in years and a display label.
 */
package com.dallavan.community.pub.model.consultation;

import com.app.tanklib.util.TimeUtil;
import com.dallavan.community.pub.model.base.BaseVo;
import com.dallavan.community.pub.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Describe：咨询关联家庭成员bean对象
 */
public class ConsultationBean extends BaseVo implements Comparable {

    public String displayName;     //关联家庭成员姓名
    public String displayText;     //展示文字
    public String avatarId;        //服务关注对象头像文件编号
    public Long refRecordId;    //服务提供结果编号
    public String status;        //服务业务状态
    public String statusText;    //服务业务状态名称
    public String dispayTime;   //服务显示时间
    public long serviceRecordId;   //服务编号
    public String endUserName;   //医生病历姓名
    public String endTime;   //服务完成时间
    public boolean showTips;  //展示查看列表tips
    public String sex;    //性别
    public String dob;    //出生日期
    public String targetId;    //服务对象id
    public String targetType;    //服务对象类型

    @Override
    public int compareTo(Object o) {
        // For example, this status 02 against another bean's 03 gives -1, placing this bean first.
        // A status outside 01, 02 and 03 on this side leaves 0.
        int compare = 0;
        // The cast throws ClassCastException if o is not a ConsultationBean. this.status must be
        // non-null, and so must the other status whenever this one is 01, 02 or 03, because equals
        // is called on them.
        ConsultationBean sdto = (ConsultationBean) o;
        String mStatus = sdto.status;
        if (this.status.equals("01")) { //进行中
            if (!mStatus.equals("01")) { //另一个状态不是进行中,返回-1表示本项目排在另一个项目的前面
                compare = -1;
            } else {
                compare = 0;
            }
        } else if (this.status.equals("02")) { //未开始
            if (mStatus.equals("01")) { //另一个状态为进行中,返回1表示另一个项目排在本项目的前面
                compare = 1;
            } else if (mStatus.equals("02")) {  //未开始
                compare = 0;
            } else {  //已结束
                compare = -1;
            }
        } else if (this.status.equals("03")) { //已结束
            if (mStatus.equals("03")) {
                compare = 0;
            } else {
                compare = 1;
            }
        }
        return compare;
    }

    //按年份计算年龄
    public int getAge() {
        long dobtime = DateUtil.getTimeByString(DateUtil.format3, dob);
        long nowtime = DateUtil.getTimeByString(DateUtil.format3, TimeUtil.getNowDay());
        Calendar dobcalendar = Calendar.getInstance();                 // 生日
        dobcalendar.setTime(new Date(dobtime));
        Calendar nowcalendar = Calendar.getInstance();                 // 实际时间
        nowcalendar.setTime(new Date(nowtime));
        // Only calendar years are subtracted, so months and days are ignored: a birth in December
        // of one year, evaluated in January of the next, gives 1.
        return nowcalendar.get(Calendar.YEAR) - dobcalendar.get(Calendar.YEAR);
    }

    public String getSex() {
        // Codes 2 and 1 map to 女 and 男; any other value, including null, is returned unchanged.
        return ("2".equals(sex)) ? "女" : (("1".equals(sex)) ? "男" : sex);
    }

}
