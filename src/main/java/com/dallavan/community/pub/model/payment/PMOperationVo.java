package com.dallavan.community.pub.model.payment;

import com.dallavan.community.pub.model.base.BaseVo;

import java.util.List;

/**
 * 处方明细--- 处置
 */
public class PMOperationVo extends BaseVo
{
    /**
     * 主键  unique
     */
    public String feeNo;
    /**
     * 费别代码
     */
    public String feeTypeCode;
    /**
     * 费别名字
     */
    public String feeType;
    /**
     * 费用总金额
     */
    public String totalFee;
    /**
     * 费用状况 直接显示
     */
    public String feeName;
    /**
     * 科室代码
     */
    public String deptId;
    /**
     * 科室名字
     */
    public String deptName;
    /**
     * 医生 ID
     */
    public String doctorId;
    /**
     * 医生 姓名
     */
    public String doctorName;

    /**
     * 就诊日期
     */
    public String feeDate;




    /**
     * 组成 明细
     */
    public List<PMOperationDetailsVo> details;
}
