/*
 * Holds search results as three lists (in-use entries, reminders and drugs) and is Serializable
 * without BaseVo.
 */
package com.dallavan.community.pub.model.medicineservice;

import java.io.Serializable;
import java.util.List;

public class SearchMedicineServiceVo implements Serializable {
	public List<MedicineRemindListVo> medDrugUsingList;
	public List<MedicineRemindListVo> medDrugRemindList;
	public List<DrugVo> drugList;
}
