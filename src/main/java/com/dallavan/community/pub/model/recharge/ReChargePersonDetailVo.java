/*
 * Patient details for a top-up: identity, inpatient and outpatient numbers, institution, amounts
 * as strings, and merchant settings. change copies part of those settings into a new
 * PMPreSettlementResultVo for the payment step.
 */
package com.dallavan.community.pub.model.recharge;

import com.dallavan.community.pub.model.base.BaseVo;
import com.dallavan.community.pub.model.payment.PMPreSettlementResultVo;

public class ReChargePersonDetailVo extends BaseVo {

    public String name;    // 就诊人姓名CardinfoEntity.cardholderstr_name
    public String sfzh;   	// 身份证
    public String zyh;   	// 住院号 根据HOST_NUMBER判断住院
    public String zyhm;   	// 住院患者的住院号码MRBXX.ZYHM
    public String mzhm;   	// 门诊的病人就诊号码MZJZ.JZHM
    public String orgId;   	// 住院的机构
    public String hosname; 	// 机构名id
    public String brxm; 	    // 病人姓名
    public String brid; 	    // 病人id
    public String jkje; 	    // 缴款金额 默认是0.00
    public String zjje; 		// 昨夜缴款金额 默认是0.00

    public String developerid;      // 开发商代码
    public String privatekey;       // 私钥
    public String merchantname;     // 商户名称
    public String digitalkey;       // 电子秘钥
    public String publickey;        // 公钥
    public String merchantno;       // 商户号
    public String apppayurl;        // 请求支付地址

    /**
     * Copies only merchantno, privatekey, developerid and digitalkey, leaving out merchantname,
     * publickey and apppayurl. The amount is always the fixed string 0.01 rather than jkje or
     * zjje, and each call returns a new object.
     */
    public PMPreSettlementResultVo change(){
        PMPreSettlementResultVo pmPreSettlementResultVo = new PMPreSettlementResultVo();
        pmPreSettlementResultVo.merchantno = merchantno;
        pmPreSettlementResultVo.privatekey = privatekey;
        pmPreSettlementResultVo.developerid= developerid;
        pmPreSettlementResultVo.digitalkey= digitalkey;
        pmPreSettlementResultVo.totalFee="0.01";
        return pmPreSettlementResultVo;
    }
}
