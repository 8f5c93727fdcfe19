package com.dallavan.community.pub.model.medicineservice;

import com.dallavan.community.pub.model.base.BaseVo;

public class MedDrugUsingVo extends BaseVo {
	/**
	 * A narrower record than DrugUsingVo, with no prescription id and no last-modify fields.
	 */
	public int useId;// 用药：id
	public String drugCode;// 用药：药品编码
	public String drugName;// 用药：药品名称
	public String mpiId;// 用药：主索引
	public String status;// 用药：状态
	public String remind;// 用药：是否提醒
	public String source;// 用药：来源
	public String createTime;// 用药：创建时间
	public String personName;// 用药：用户名
	public String userId;// 用药：用户id
}
