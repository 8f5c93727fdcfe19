package com.dallavan.community.pub.model.payment;

import com.dallavan.community.pub.model.base.BaseVo;

/**
 * 获取支持支付ID
 */
public class PMGetPayTypeVo extends BaseVo {

    /**
     * 支付方式代码
     */
    public String payType;
    /**
     * 支付方式名称
     */
    public String payTypeText;
    /**
     * 第三方支付平台账号
     */
    public String account;
    /**
     * 应用ID
     */
    public String appId;
    /**
     * 机构ID 一定字段 一般也是主键
     */
    public String orgId;
    /**
     * 支付方式扩展参数
     */
    public String apiArgs;
}
