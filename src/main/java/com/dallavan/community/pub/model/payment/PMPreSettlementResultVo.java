package com.dallavan.community.pub.model.payment;

import com.dallavan.community.pub.model.base.BaseVo;

import java.util.List;

/**
 *      待缴费处方清单 - 处方预结算
 */
public class PMPreSettlementResultVo extends BaseVo
{
    /**
     * 发票缓存id
     */
    public String precalId;
    /**
     * 总费用
     */
    public String totalFee;
    /**
     * 保险类型
     */
    public String insuranceType;
    /**
     * 自费总计
     */
    public String selfPay;
    /**
     * 限制信息
     */
    public String extraFeeDesc = "";
    /**msg
     * 表示返回消息
     */
    public String resultMessage = "";
    /**
     * 状态0 成功 其他错误
     */
    public String resultCode = "";
    /**
     * 商家账号
     */
    public String merchantno = "";
    /**
     * privatekey
     */
    public String privatekey = "";
    /**
     * 开发者id
     */
    public String developerid = "";
    /**
     * 支付接口url
     */
    public String apppayurl = "";
    /**
     * 支付密钥
     */
    public String digitalkey = "";
    /**
     * 商铺名称
     */
    public String merchantname = "";

    /**
     * item(费用明细)
     */
    public List<PMItemsVo> items;

    /**
     * duplicatedItems(重复收费项目)
     */
    public List<String> duplicated;
}
