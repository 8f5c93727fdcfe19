package com.dallavan.community.pub.model.transfertreament;

import com.dallavan.community.pub.model.base.BaseVo;

/**
 * 转诊记录
 */
public class TransferTreamentVo extends BaseVo {

    public String brxm;// 患者姓名
    public String idCard;// 身份证号
    public String jbmc;// 疾病名称
    public String yymc;// 发起机构
    public String zyyljgmc;// 接收机构
    public String fqrq;// 发起日期
    public String zyrq;// 转诊日期
    public String ysxm;// 责任医生
    public String status;// 1 转诊成功

}
