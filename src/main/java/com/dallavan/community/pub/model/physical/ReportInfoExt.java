/*
 * One examined item with its result, abnormal mark, reference range and unit, all strings.
 * buideJson has an empty body and toJson returns null, so neither reads nor writes these fields.
 */
package com.dallavan.community.pub.model.physical;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查项目,检查结果
 */
public class ReportInfoExt extends AbsBaseVoSerializ{

	private static final long serialVersionUID = 1L;
	/**
	 *检查项目
	 */
	public String inspectionitem;
	
	/**
	 * 检查结果
	 *	
	 */
	public String result;
	
	/**
	 * 异常标记
	 * 
	 */
	public String abnormalmark;
	
	/**
	 * 参考范围
	 * 
	 */
	public String referencerange;
	
	/**
	 * 单位
	 * 
	 */
	public String unit;

	@Override
	public void buideJson(JSONObject job) throws JSONException{

	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	
}
