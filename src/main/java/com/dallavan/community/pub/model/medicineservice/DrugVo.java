package com.dallavan.community.pub.model.medicineservice;

/**
 * 药品对象
 *  
 */
public class DrugVo extends CycloBaseVo {
	
	/**
	 * id is a boxed Long, so an id that was never set stays null rather than 0.
	 */
	public Long id;//药品analyzer.product.id
	public String barcode;//分析器条码analyzer.product.barcode
	public String medicationName;//药品名称
	public String specifications;//规格
	public String commodityName;//商品名
	public String originName;//产地
	public String userId;//用户id
	public String medicationId;//药品表的id
}
