package com.dallavan.community.pub.model.payment;

import com.dallavan.community.pub.model.base.BaseVo;

/**
 *
 *我的账单 - 病人选择弹框选择就诊列表详情第三层
 */
public class PMItemsVo extends BaseVo {
    /**
     * 项目名称
     */
    public String displayName;
    /**
     * 项目值
     */
    public String value;
}
