package com.dallavan.community.pub.model.medicineservice;

import com.dallavan.community.pub.model.base.BaseVo;

/**
 * 已添加药品
 *
 */
public class DrugUsingVo extends BaseVo {
	/**
	 * Every field except useId is a string, including the times and the remind flag, so callers
	 * parse them themselves.
	 */
	public int useId;// 用药：id
	public String prescriptionId;// 用药：处方id
	public String drugCode;// 用药：药品编码
	public String drugName;// 用药：药品名称
	public String mpiId;// 用药：主索引
	public String status;// 用药：状态
	public String remind;// 用药：是否提醒
	public String lastModifyUser;// 用药：最后更新人员
	public String lastModifyDt;// 用药：最后更新时间
	public String source;// 用药：来源
	public String createTime;// 用药：创建时间
	public String personName;// 用药：用户名
	public String userId;// 用药：用户id
}
