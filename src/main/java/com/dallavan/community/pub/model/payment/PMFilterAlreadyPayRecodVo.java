package com.dallavan.community.pub.model.payment;

import com.dallavan.community.pub.model.base.BaseVo;

import java.util.List;

/**
 *   用来过滤就诊信息列表的返回参数
 */
public class PMFilterAlreadyPayRecodVo extends BaseVo {

    /**
     * 缴费日期(预约时间)
     */
    public String payedDate;
    /**
     * 就诊ID
     */
    public String feeNo;
    /**
     * 就诊流水号
     */
    public String diagnosisRecordId;
    /**
     * 是否已执行状态
     */
    public String executeFlag;
    /**
     * 是否执行状态描述
     */
    public String executeDesc;
    /**
     * 费别代码
     */
    public String feeTypeCode;
    /**
     * 费别名称
     */
    public String feeType;
    /**
     * 就诊描述: 科室+医生姓名组成
     */
    public String feeDesc;
    /**
     * 编号之类信息 设备条形码
     */
    public String barCode;
    /**
     * 总费用
     */
    public String totalFee;
    /**
     * 取药指南信息集合(预约)
     */
    public List<PMGuidesVo> guides;
    /**
     * 就诊日期
     */
    public String feeDate;
    /**
     * 发票号码
     */
    public String invoiceNo;
    /**
     *经办人编码
     */
    public String tollCollector;
    /**
     * 经办人姓名
     */
    public String tollCollectorName;
}
