/*
 * Pairs a creation-time label with the reminder entries filed under it; the constructor stores
 * both arguments, keeping the list reference it is given.
 */
package com.dallavan.community.pub.model.medicineservice;

import com.dallavan.community.pub.model.base.BaseVo;

import java.util.List;

public class MedicineRemindAllVo extends BaseVo {
	public String createTime;
	public List<MedicineRemindListVo> medDrugRemindList;

	public MedicineRemindAllVo(String createTime,
							   List<MedicineRemindListVo> medDrugRemindList) {
		this.createTime = createTime;
		this.medDrugRemindList = medDrugRemindList;
	}
}
