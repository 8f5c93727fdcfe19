package com.dallavan.community.pub.model.recharge;

import com.dallavan.community.pub.model.base.BaseVo;

import java.util.List;

public class InPatientVo extends BaseVo {

	public String patientName; // 住院人姓名ZYRXM
	public String orgId; // 院区(需要做转码)
	public String inpatientSerialVo; // 住院流水SERIALNO
	public String advicedAmount; // 医院建议金额JYJE
	public String payedAmount; // 已经交费金额YJJE
	public String bedNo; // 床号CH
	public String validFlag; // 在院标识ZYBS 1:正常在院
	public String idCard; // 身份证号

	public List<Records> records; //缴费记录
	
	/**
	 * Inner, non-static class: every Records instance needs an enclosing InPatientVo to be
	 * created.
	 */
	public class Records{
		public String payedTime; // 交款时间日期时间
		public String payedType; // 缴费方式(1:微信缴费；2:支付宝缴费)
		public String payedAmount; // 本次缴费金额本次充值金额
	}
}
