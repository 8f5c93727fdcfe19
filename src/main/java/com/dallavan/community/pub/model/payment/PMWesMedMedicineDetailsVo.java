/*
 * One Western or patent medicine line in a prescription, with item, specification, price and
 * total, usage, dosage, frequency, and integer days and quantity.
 */
package com.dallavan.community.pub.model.payment;

import com.dallavan.community.pub.model.base.BaseVo;

/**
 * 处方明细---西药中成药
 */
public class PMWesMedMedicineDetailsVo extends BaseVo
{
    /**
     * 组号
     */
    public String groupNo;
    /**
     * 项目ID
     */
    public String itemCode;
    /**
     * 项目名称
     */
    public String itemName;
    /**
     * 天数
     */
    public int days;
    /**
     * 规格
     */
    public String specification;
    /**
     * 项目单价
     */
    public String price;
    /**
     * 项目总价
     */
    public String totalFee;
    /**
     * 备注
     */
    public String remark;

    /**
     * 用法
     */
    public String usage;
    /**
     * 用法代码
     */
    public String usageCode;
    /**
     * 剂量
     */
    public String dosage = "";
    /**
     * 剂量单位
     */
    public String dosageUnit;
    /**
     * 频次
     */
    public String frequency;
    /**
     * 频次编码
     */
    public String frequencyCode;


    /**
     * Fee name is stored on each detail line alongside the doctor name, not only on the parent
     * record.
     */
    public String feeName;


    /**
     * 医生名字
     */
    public String doctorName;

    /**
     * 数量
     */
    public int quantity;
}
