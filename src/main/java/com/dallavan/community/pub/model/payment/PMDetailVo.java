/*
 * One line of a paid prescription's details, covering item code and name, specification, price,
 * quantity and total, usage, frequency, days, dosage and remarks.
 */
package com.dallavan.community.pub.model.payment;

import com.dallavan.community.pub.model.base.BaseVo;

/**
 * Every field, amounts and counts included, is a String, so callers must parse before any
 * arithmetic.
 */
public class PMDetailVo extends BaseVo {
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
     * 规格
     */
    public String specification;
    /**
     * 项目单价
     */
    public String price;
    /**
     * 项目数量
     */
    public String quantity;
    /**
     * 项目总价
     */
    public String totalFee;
    /**
     * 用法代码
     */
    public String usageCode;

    /**
     * 用法
     */
    public String usage;

    /**
     * 频次编码
     */
    public String frequencyCode;
    /**
     * 频次名称
     */
    public String frequency;

    /**
     * 备注
     */
    public String remark;

    /**
     * 天数
     */
    public String days;
    /**
     * 剂量
     */
    public String dosage;
    /**
     * 剂量单位
     */
    public String dosageUnit;
}
