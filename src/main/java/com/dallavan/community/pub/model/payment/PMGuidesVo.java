package com.dallavan.community.pub.model.payment;

import com.dallavan.community.pub.model.base.BaseVo;

/**
 * 处方缴费指南
 *
 * 取药指南(取已收费)
 *
 */
public class PMGuidesVo extends BaseVo {
    /**
     * 地址
     */
    public String address;
    /**
     * 项目名称
     */
    public String itemName;
}
