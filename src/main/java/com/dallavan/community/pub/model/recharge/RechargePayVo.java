/*
 * Flat payment row with date, method label, total fee and patient name, produced by
 * RechargePayHistoryVo.convert.
 */
package com.dallavan.community.pub.model.recharge;

import com.dallavan.community.pub.model.base.BaseVo;

public class RechargePayVo extends BaseVo {

    public String finishTime; // 日期
    public String payTypeText; // 充值方式
    public String totalFee; // 总费用
    public String patientName; // 住院人姓名

}
