/*
 * One payment entry in a recharge history: amount, date, phone number, payment method name and
 * method code, all strings.
 */
package com.dallavan.community.pub.model.recharge;

import com.dallavan.community.pub.model.base.BaseVo;

public class RechargePayHistoryChildVo extends BaseVo {

    public String jkje;   // 金额
    public String jkrq;   // 日期
    public String sjhm;   // 电话
    public String jkfsname; // 缴款方式名称
    public String jkfs; // 缴款方式

}
