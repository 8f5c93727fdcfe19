package com.dallavan.community.pub.model.medicineservice;

import com.dallavan.community.pub.model.base.BaseVo;

public class DrugStorageVo extends BaseVo {
    public String sfykc; // 是否有库存
    public String ypbm; // 药品代码
    public String tym; // 通用名
    public String ypmc; // 商品名
    public String gg; // 规格
    public String dw; // 单位
    public String jx; // 剂型
    public String dj; // 单价
    public String cs; // 厂商
    /**
     * The flags here are strings: "0" means it can be mailed and "1" means it cannot.
     */
    public String sfkys; // 是否可以邮寄 (0:可以邮寄 1:不可以)
}
