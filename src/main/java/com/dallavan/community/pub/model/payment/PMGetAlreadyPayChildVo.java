package com.dallavan.community.pub.model.payment;

import com.dallavan.community.pub.model.base.BaseVo;

import java.util.List;

/**
 * 取已收费信息----子sql
 */
public class PMGetAlreadyPayChildVo extends BaseVo
{
 /*     mzhm    病历号码
        jgmc   机构名称
        mzxh   就诊信息
        patientId    患者ID
        patientName    患者姓名
        sex    患者性别
        age    患者年龄
        diagnosisRecordId    就诊流水号
        feetype    费别名
        feetypecode    费别代码
        executeflag    是否已执行   1："是";0:"否"
        executedesc      是否已执行描述  1："是";0:"否"
        feedate  就诊时间
        feedesc    就诊描述:科室+医生姓名组成
        totalfee    总费用
        payeddate    缴费日期
        invoiceno    发票号码
        tollcollector    经办人编码
        tollcollectorname    经办人名称*/

    /**
     * 机构ID
     */
    public String jgid;
    /**
     * 机构名称
     */
    public String jgmc;

    /**
     * 建档日期(预约时间)
     */
    public String payeddate;


    /**
     * 是否已缴费状态
     */
    public String zfpb;

    /**
     * 就诊信息
     */
    public String mzxh;

    /**
     * 病历号码
     */
    public String mzhm;

    /**
     * 发票总费用
     */
    public String totalfee;

    /**
     * 取药指南信息
     */
    public List<PMGuidesVo> guides;

    /**
     * 挂号管理id
     */
    public String ghgl;

    /**
     * 发票号码
     */
    public String fphm;

    /**
     * 发票号码
     */
    public String invoiceNo;

    /**
     * 患者ID
     */
    public String patientId;

    /**
     * (已修改名称)病人姓名
     */
    public String patientName;

    /**
     * (已修改名称)病人性别
     */
    public String sex;

    /**
     * (已修改名称)年龄
     */
    public String age;

    /**
     * 就诊信息(已修改名称)
     */
    public String diagnosisRecordId;


    /**
     * 费别名称
     */
    public String feeType;
    /**
     * 费别代码
     */
    public String feeTypeCode;

    /**
     * 编号之类信息
     */
    public String barCode;

    /**
     * 即:支付中心支付ID  feeno
     */
    public String feeNo;

    /**
     * 就诊时间(建档日期)
     */
    public String feeDate;

    /**
     * 就诊描述: 科室+医生姓名组成
     */
    public String feeDesc;

    /**
     * 建档日期(预约时间)
     */
    public String payedDate;

    /**
     * 经办人编码
     */
    public String tollcollector;
    /**
     * 经办人名字
     */
    public String tollcollectorname;

    /**
     * 即:经办人编码，已修改
     */
    public String tollCollector;

    /**
     * 经办人名字
     */
    public String tollCollectorName;

    /**
     * 是否已执行状态
     */
    public String executeFlag;

    /**
     * 是否执行状态描述
     */
    public String executeDesc;
    /**
     * 总费用
     */
    public String totalFee;

}
