package com.dallavan.community.pub.model.payment;

import com.dallavan.community.pub.model.base.BaseVo;

import java.util.List;

/**
 * 支付详情
 */
public class PMGetPayDetailVo extends BaseVo
{
    /**
     * 就诊ID 主键 唯一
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
     * 费用状况名称
     */
    public String feeName;

    /**
     * 就诊科室代码
     */
    public String deptId;

    /**
     * 就诊科室名称
     */
    public String deptName;
    /**
     * 医生ID
     */
    public String doctorId;
    /**
     * 医生姓名
     */
    public String doctorName;
    /**
     * 明细
     */
    public List<PMDetailVo> details;

}
