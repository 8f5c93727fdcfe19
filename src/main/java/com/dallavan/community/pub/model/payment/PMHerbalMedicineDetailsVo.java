package com.dallavan.community.pub.model.payment;

import com.dallavan.community.pub.model.base.BaseVo;

/**
 * 处方明细---中草药明细
 */
public class PMHerbalMedicineDetailsVo extends BaseVo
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
     * 数量
     */
    public int quantity;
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
}
