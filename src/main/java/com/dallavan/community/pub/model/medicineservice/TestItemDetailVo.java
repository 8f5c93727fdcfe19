package com.dallavan.community.pub.model.medicineservice;

public class TestItemDetailVo extends CycloBaseVo {

	/**
	 * Holds both the check fields (examine*) and the test fields (inspection* and ref) in one
	 * object.
	 */
	public String examineCode;// 检查：检查项编码（对应检查项列表中的code）
	public String examineName;// 检查：检查项名称（对应检查项列表中的name）
	public String examineAppCode;// 检查：适应症ID
	public String examineAppName;// 检查：检查项名称
	public String effect;// 检查：作用
	public String indication;// 检查：适应症
	public String contraindication;// 检查：禁忌症
	public String clinicalValue;// 检查：临床意义
	public String notes;// 检查：注意事项
	public String inspectionCode;// 检验：检验项编码（对应检查项列表中的code）
	public String inspectionName;// 检验：检验项名称（对应检查项列表中的name）
	public String ref;// 检验：参考值
}
