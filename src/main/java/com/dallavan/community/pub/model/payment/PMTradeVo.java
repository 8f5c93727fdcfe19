package com.dallavan.community.pub.model.payment;

import com.dallavan.community.pub.model.base.BaseVo;

/**
 * 微信接口 交易配置
 */
public class PMTradeVo extends BaseVo
{
    /**
     * 微信接口 交易编号
     */
    public String tradeNo;
    /**
     * 微信接口 交易配置
     */
    public String tradeInfo;
}
