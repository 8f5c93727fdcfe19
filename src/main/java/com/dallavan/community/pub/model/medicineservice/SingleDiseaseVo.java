package com.dallavan.community.pub.model.medicineservice;

import com.dallavan.community.pub.model.base.BaseVo;

/**
 * 单个疾病对象
 *
 */
public class SingleDiseaseVo extends BaseVo {

	/**
	 * id主键ID
	 */
	public String id;
	
	/**
	 * 名称
	 */
	public String name;
}
