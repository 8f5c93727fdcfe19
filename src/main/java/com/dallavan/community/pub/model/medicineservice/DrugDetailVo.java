package com.dallavan.community.pub.model.medicineservice;

import com.dallavan.community.pub.model.base.BaseVo;

/**
 * Drug leaflet text split by section; every field is a free-text string and stays null until set.
 */
public class DrugDetailVo extends BaseVo {
    public String commodityName; // 商品名称
    public String originName; // 厂商名称
    public String specifications; // 规格
    public String approvalNumber; // 批准文号
    public String indication; // 适应症
    public String contraindication; // 禁忌
    public String usageAndDosage; // 用法用量
    public String adverseReactions; // 不良反应
    public String medicationForElderly; // 老人用药
    public String medicationForChildren; // 小孩用药
    public String overdose; // 过量
    public String interaction; // 药物响应
    public String pharma_toxicology; // 药理毒理
    public String pharmacokinetic; // 药代动力学
    public String periodOfValidity; // 有效期
    public String specialDrugs; // 特殊药物类别
    public String character; // 性状
    public String ingredient; // 成分
    public String notes; // 注意事项
}
