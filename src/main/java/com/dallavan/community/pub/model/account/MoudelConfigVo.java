/*
 * Holds one String value per app module, named in the trailing comments, plus countFreeNumber and
 * dateOfTheDay. The class defines no parsing or conversion code, so its fields are set by direct
 * assignment or by code outside this class.
 */
package com.dallavan.community.pub.model.account;

import com.dallavan.community.pub.model.base.BaseVo;

//模块配置
public class MoudelConfigVo extends BaseVo {

    public String hospitalIntroduction;     //医院简介
    public String oneDayList;               //一日清单
    public String queuing;                  //我的排队
    public String prepaidGoldRecharge;      //充值
    public String myFiles;                  //我的档案
    public String countFreeNumber;
    public String myFamily;                 //我的家庭
    public String myRegistration;           //我的挂号
    public String cardManagement;           //就诊卡
    public String examinationOfSymptomsBySelf;//自查体症
    /**
     * InterdiagnosisPayment starts with a capital letter, unlike the other fields, so any mapping
     * by field name must use that exact spelling.
     */
    public String InterdiagnosisPayment;    //诊间支付
    public String reservations;           //我的预约
    public String drugUseReminding;       //用药提醒
    public String myExemption;            //我的免疫
    public String historyOfmedical;       //就诊记录
    public String referralRecord;         //转诊记录
    public String healthMonitoring;       //健康监测
    public String physiqueOfTraditionalChinese;
    public String consultationInteraction;
    public String reportQuery;
    public String healthInformation;      // 健康信息

    public String dateOfTheDay;
}
