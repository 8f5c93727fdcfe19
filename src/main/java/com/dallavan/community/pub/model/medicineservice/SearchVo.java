/*
 * Holds search results as three lists (in-use entries, reminders and drugs) on a BaseVo base.
 */
package com.dallavan.community.pub.model.medicineservice;

import com.dallavan.community.pub.model.base.BaseVo;

import java.util.List;

public class SearchVo extends BaseVo {

	public List<MedicineRemindListVo> medDrugUsingList;
	public List<MedicineRemindListVo> medDrugRemindList;
	public List<DrugVo> drugList;
}
