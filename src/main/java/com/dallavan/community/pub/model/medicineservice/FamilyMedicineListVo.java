/*
 * Groups one person's reminder entries under that person's master-index id and name.
 */
package com.dallavan.community.pub.model.medicineservice;

import com.dallavan.community.pub.model.base.BaseVo;

import java.util.List;

public class FamilyMedicineListVo extends BaseVo {

	public String mpiId;// 用户关系主索引
	public String personName;// 用药用户名
	public List<MedicineRemindListVo> medDrugUsingList;
}
