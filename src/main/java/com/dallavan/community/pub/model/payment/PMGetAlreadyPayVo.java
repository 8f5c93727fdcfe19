package com.dallavan.community.pub.model.payment;

import com.dallavan.community.pub.model.base.BaseVo;

import java.util.List;

/**
 * 取已收费信息
 */
public class PMGetAlreadyPayVo extends BaseVo
{
/*
        patientId    患者ID
        patientName    患者姓名
        patientid   病人ID
        sex    患者性别
        age    患者年龄
        brxz    病人性质
        sfzh    身份证号码
        fphm    发票号码
        fpxxlist
        jgid    机构ID
        jgmc    机构名称
        mzxh   就诊信息
        mzhm    病历号码
        payeddate    收款日期
        tollcollector    收款员
        tollcollectorname    收款员名称
        totalfee  发票金额
        brxm   病人姓名*/

    /**
     * 患者ID
     */
    public String patientId;

    /**
     * 机构ID
     */
    public String jgid;
    /**
     * 机构名称
     */
    public String jgmc;
    /**
     * 缴费日期(预约时间)
     */
    public String payedDate;

    /**
     * 就诊信息
     */
    public String mzxh;

    /**
     * 病历号码--门急诊号？
     */
    public String mzhm;


    /**
     * 发票信息
     */
    public List<PMGetAlreadyPayChildVo> fpxxlist;

    /**
     * 年龄
     */
    public String age;




    /**
     * 病人性质
     */
    public String brxz;

    /**
     * 身份证号码
     */
    public String sfzh;

    /**
     * 发票号码 ?
     */
    public String fphm;

    /**
     * 发票号码
     */
    public String invoiceNo;

    /**
     * (已修改名称)病人姓名
     */
    public String patientName;

    /**
     * (已修改名称 已修改)病人姓名
     */
    public String brxm;
    /**
     * 就诊流水号
     */
    public String diagnosisRecordId;
    /**
     * (已修改名称 已修改)病人ID
     */
    public String patientid;
    /**
     * (已修改名称)病人性别
     */
    public String sex;
    /**
     * 经办人编码
     */
    public String tollcollector;
    /**
     * 经办人名字
     */
    public String tollcollectorname;

    /**
     * 收款日期
     */
    public String payeddate;

    /**
     * 即:经办人编码，已修改
     */
    public String tollCollector;

    /**
     * 经办人名字
     */
    public String tollCollectorName;

    /**
     * 是否已执行
     */
    public String executeFlag;
    /**
     *是否已执行状态描述
     */
    public String executeDesc;

    //挂号管理
    public String ghgl;
    /**
     * 费别名称
     */
    public String feeType;
    /**
     * 费别代码
     */
    public String feeTypeCode;
    /**
     * 取药指南信息
     */
    public List<PMGuidesVo> guides;

    /**
     * 编号之类信息
     */
    public String barCode;
    /**
     * 就诊描述: 科室+医生姓名组成
     */
    public String feeDesc;

    /**
     * 即:支付中心支付ID  feeno
     */
    public String feeNo;

    /**
     * 就诊时间(建档日期) feedate
     */
    public String feeDate;
    /**
     * 总费用
     */
    public String totalfee;
    /**
     * 总费用
     */
    public String totalFee;

    /**
     * Appends one PMGetAlreadyPayListVo per entry of fpxxlist, in the same order, to the caller's
     * list. Existing entries are kept, and fpxxlist must not be null. Only the eight fields below
     * are copied, so feeNo, patientName and the rest stay null on each new record.
     */
    public void resetDate(List<PMGetAlreadyPayListVo> feeRecords) {
        for (int i = 0; i < fpxxlist.size(); i++) {
            PMGetAlreadyPayListVo bean = new PMGetAlreadyPayListVo();
            bean.totalFee = fpxxlist.get(i).totalfee;
            // Invoice number comes from fphm; the child's invoiceNo is not used.
            bean.invoiceNo = fpxxlist.get(i).fphm;
            // The child's payeddate fills feeDate, not payedDate.
            bean.feeDate = fpxxlist.get(i).payeddate;
            // zfpb fills executeFlag, and on the next line jgmc fills feeType, so screens read
            // these values under those field names.
            bean.executeFlag = fpxxlist.get(i).zfpb;
            bean.feeType=fpxxlist.get(i).jgmc;
            bean.feeTypeCode = fpxxlist.get(i).feeTypeCode;
            bean.mzxh = fpxxlist.get(i).mzxh;
            bean.mzhm = fpxxlist.get(i).mzhm;
            feeRecords.add(bean);
        }
    }
}
