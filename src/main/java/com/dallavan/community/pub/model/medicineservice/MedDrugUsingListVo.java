package com.dallavan.community.pub.model.medicineservice;

import com.dallavan.community.pub.model.base.BaseVo;

public class MedDrugUsingListVo extends BaseVo {
	/**
	 * Same fields as DrugUsingVo. Only useId is numeric, so an id that was never set reads as 0,
	 * not null.
	 */
	public int useId;// 用药提醒：提醒ID
	public String userId;// 用药提醒：用户Id
	public String drugCode;// 用药提醒：药品编码
	public String drugName;// 用药提醒：药品名称
	public String prescriptionId;// 用药提醒：处方ID
	public String mpiId;// 用药提醒：主索引
	public String status;// 用药提醒：状态
	public String remind;// 用药提醒：是否提醒
	public String lastModifyUser;// 用药提醒：最近更新者
	public String lastModifyDt;// 用药提醒：最近更新时间
	public String source;// 用药提醒：来源
	public String createTime;// 用药提醒：创建时间
	public String personName;// 用药提醒：用户名
}
