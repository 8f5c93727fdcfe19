/*
 * Order request for prescription payment, carrying patient and organisation ids, pay and trade
 * type, inpatient details, the pre-settlement id, the total, and the PMFeeVo records being paid.
 */
package com.dallavan.community.pub.model.payment;

import com.dallavan.community.pub.model.base.BaseVo;

import java.util.List;

/**
 * 处方缴费生成订单
 */
public class PMOrderVo extends BaseVo
{
    public String patientId;
    public String orgId;
    public String patientName;
    public String idCard;
    public String payType;
    public String tradeType;
    public String inpatientNo;
    public String bedNo;
    public String inpatientSerialNo;
    /**
     * 处方预结算ID
     */
    public String precalId;
    /**
     * The total is kept as a string, just as the pre-settlement result returns it.
     */
    public String totalFee;


    /**
     * 当前病人所有待缴费就诊记录
     */
    public List<PMFeeVo> feeRecords;
}
