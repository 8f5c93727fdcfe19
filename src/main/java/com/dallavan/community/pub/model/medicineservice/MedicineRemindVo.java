/*
 * Wraps a list of reminder entries as a single model object.
 */
package com.dallavan.community.pub.model.medicineservice;

import com.dallavan.community.pub.model.base.BaseVo;

import java.util.List;

public class MedicineRemindVo extends BaseVo {
	public List<MedicineRemindListVo> medDrugRemindList;// 提醒列表数据
}
