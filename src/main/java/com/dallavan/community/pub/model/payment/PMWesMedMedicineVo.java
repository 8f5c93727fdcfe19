package com.dallavan.community.pub.model.payment;

import com.dallavan.community.pub.model.base.BaseVo;

import java.util.List;

/**
 * 处方明细--- 西药中成药
 */
public class PMWesMedMedicineVo extends
        BaseVo {
    /**
     * 主键  唯一
     */
    public String feeNo;
    /**
     * 费别名字
     */
    public String feeType;
    /**
     * 费别代码
     */
    public String feeTypeCode;
    /**
     * type_code            feeType	            feeTypeCode
     自费病人            pat_type_zf          01
     门诊民工            pat_type_gmmg       02
     医保病人            pat_type_yb              03
     本地医保：          pat_type_sb             05
     民工农民工：        pat_type_ncmg          06
     属地医保：          pat_type_md              08
     跨区医保：         pat_type_kqyb          09
     */
    /**
     * 总费用
     */
    public String totalFee;
    /**
     * 费用名称
     */
    public String feeName;
    /**
     * 病人姓名
     */
    public String brxm;
    /**
     * 发票号码
     */
    public String  fphm;
    /**
     * 病人性别
     */
    public String  brxb;
    /**
     * 发票总金额
     */
    public String  fphjje;

    /**
     * 病人性质
     */
    public String  brxz;
    /**
     * 科室名字
     * 是 字符串 科室名称
     */
    public String   deptName;
    /**
     * 科室id
     * 是 数字 科室ID
     */
    public String deptId;
    /**
     * 医生名字
     * 是 字符串 医师名称
     */
    public String doctorName;
    /**
     * 医生id
     * 是 数字 医师代码
     */
    public String doctorId;
    /**
     * 门诊号码
     */
    public String mzhm;

    /**
     * 处方子列表
     */
    public List<PMWesMedMedicineChildVo> feelist;

    /**
     * 明细
     例如：
     {
     itemCode":"0105",
     "remark":"[频率][用量][给药方式]",
     "itemName":"阿米卡星",
     "specification":"0.1g8支/盒",
     "usage":"静脉注射、肌内注射",
     "dosage":0,
     "groupNo":"03",
     "days":1,
     "frequency":"STAT",
     "totalFee":"0.84",
     "quantity":"4.2",
     "dosageUnit":"支（0.1g8支/盒）",
     "frequencyCode":"2",
     "usageCode":"1",
     "price":"0.20"
     },
     */
    public List<PMWesMedMedicineDetailsVo> details;
}
