package com.dallavan.community.pub.model.payment;

import com.dallavan.community.pub.model.base.BaseVo;

import java.util.List;

/**
 * 西药中成药明细 列表
 */
public class PMWesMedMedicineChildVo
        extends BaseVo
{
     /*feetypecode 费别代码
     feetype 费别名称
     feeno   就诊流水号
     totalfee  总费用
     feedesc   就诊描述
     deptname  就诊科室名称
     deptId 就诊科室ID
     doctorname 医师名称
     doctorId 医师代码
     details 开处方明细*/
    /**
     * 总费用
     */
    public String totalFee;
    /**
     * 就诊ID
     */
    public String feeNo;
    /**
     * 费用名称
     */
    public String feeName;
    /**
     * 费别代码
     */
    public String feeTypeCode;
    /**
     * 费别名字
     */
    public String feeType;
    /**
     * 科室名字
     */
    public String deptName;
    /**
     * 科室id
     */
    public String deptId;
    /**
     * 医生名字
     */
    public String doctorName;
    /**
     * 医生id
     */
    public String doctorId;
    /**
     * 开处方明细
     */
    public List<PMWesMedMedicineDetailsVo> details;

    /**
     * 是否已执行
     */
    public String executeflag;

    /**
     * 是否已执行描述
     */
    public String executedesc;
    /**
     * 就诊流水号
     */
    public String feeno;
    /**
     * 费别代码
     */
    public String feetypecode;
    /**
     * 费别名称
     */
    public String feetype;
    /**
     * 总费用
     */
    public String totalfee;
    /**
     * 就诊描述
     */
    public String  feedesc;
    /**
     * 就诊日期
     */
    public String feedate;


    /**
     * Each camelCase field and its all-lowercase twin (feeNo and feeno, totalFee and totalfee, and
     * so on) is a separate field. Nothing here copies one into the other, so read whichever one
     * the data fills.
     */
    public String address;
}
