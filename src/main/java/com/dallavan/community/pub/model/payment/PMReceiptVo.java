package com.dallavan.community.pub.model.payment;

import com.dallavan.community.pub.model.base.BaseVo;

/**
 * 待缴费处方清单
 */
public class PMReceiptVo extends BaseVo {
    /**
     * 就诊ID
     */
    public String feeNo;
    /**
     * 费别代码
     */
    public String feeTypeCode;
    /**
     * 费别名称
     */
    public String feeType;
    /**
     * 费用总计
     */
    public String totalFee;
    /**
     * 就诊科室
     */
    public String feeDesc;
    /**
     * 就诊日期
     */
    public String feeDate;
    /**
     * 是否选中(是否已预结算) 选中表示上次未缴费项目，更新最新时候需要预结算
     */
    public String required = "0";

}
