package com.dallavan.community.pub.model.medicineservice;

import com.dallavan.community.pub.model.base.BaseVo;

public class FamilyMedicineVo extends BaseVo {
	public int useId;// 用法：id
	public String drugName;// 用法：药品名称
	public String drugCode;// 用法：药品编码
	public String userId;// 用法：用户id
	public String status;// 用法：状态
	public String mpiId;// 用法：主索引id
	/**
	 * remind and isDate hold the strings "0" or "1", so compare them as text, not as booleans.
	 */
	public String remind;// 用法：是否提醒 0:否 1:是
	public String isDate;// 用法：是否根据时间 0:否 1:是
	public String createTime;// 用法：根据时间
	public String personName;// 用法：用户名称
	public String lastModifyDt;// 用法：最后修改时间
	public String source;// 用法来源
}
