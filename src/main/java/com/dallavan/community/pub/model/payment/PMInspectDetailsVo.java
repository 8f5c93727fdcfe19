package com.dallavan.community.pub.model.payment;

import com.dallavan.community.pub.model.base.BaseVo;

/**
 * 处方明细---检验明细
 */
public class PMInspectDetailsVo extends BaseVo
{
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
    /**
     * 部位
     */
    public String position;


}
