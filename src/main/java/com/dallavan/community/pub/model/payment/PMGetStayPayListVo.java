/*
 * One visit awaiting payment, with patient, date, department and doctor, plus its unpaid fee
 * records as PMReceiptVo entries.
 */
package com.dallavan.community.pub.model.payment;

import com.dallavan.community.pub.model.base.BaseVo;

import java.util.List;

/**
 * 待缴费处方清单
 */
public class PMGetStayPayListVo extends BaseVo
{
    /**
     * 就诊历次ID
     */
    public String diagnosisRecordId = "";
    /**
     * Like the other scalar fields here, it defaults to "", so it reads as non-null until
     * overwritten.
     */
    public String patientId = "";
    /**
     * 就诊日期
     */
    public String diagnosisDate = "";
    /**
     * 科室
     */
    public String deptId = "";
    /**
     * The department name starts as "" like the id above. Only feeRecords has no default and may
     * be null.
     */
    public String deptName = "";
    /**
     * 医生ID
     */
    public String doctorId = "";
    /**
     * 医生姓名
     */
    public String doctorName = "";
    /**
     * 待缴费项目，不为空就表示还有未缴费项目
     */
    public List<PMReceiptVo> feeRecords;


}
