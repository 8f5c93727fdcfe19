/*
 * Combines the reminder entries with the per-person medication groups in one model object.
 */
package com.dallavan.community.pub.model.medicineservice;

import com.dallavan.community.pub.model.base.BaseVo;

import java.util.List;

public class MedicineServiceVo extends BaseVo {
	public List<MedicineRemindListVo> medDrugRemindList;//提醒列表数据
	public List<FamilyMedicineListVo> medicationList;//用药列表数据
}
