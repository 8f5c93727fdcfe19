/*
 * Holds one month label together with the medication entries grouped under it; the constructor
 * stores both arguments, keeping the list reference it is given.
 */
package com.dallavan.community.pub.model.medicineservice;

import com.dallavan.community.pub.model.base.BaseVo;

import java.util.List;

public class FamilyMedicineAllVo extends BaseVo {
	public String groupMonth;
	public List<FamilyMedicineVo> medDrugUsingList;

	public FamilyMedicineAllVo(String groupMonth,
							   List<FamilyMedicineVo> medDrugUsingList) {
		this.groupMonth = groupMonth;
		this.medDrugUsingList = medDrugUsingList;
	}
}
