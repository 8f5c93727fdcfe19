/*
 * One report-list entry holding a record id, report date, registration date and institution name
 * as strings. Neither JSON method touches these fields: buideJson has an empty body and toJson
 * returns null.
 */
package com.dallavan.community.pub.model.physical;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的报告单
 * 
 */
public class PhysicalRecord extends AbsBaseVoSerializ {

	/**
	 * 
	 * 描述：报告Id recordId
	 * 
	 */

	public String recordId;

	/**
	 * 报告时间 reportDate
	 */
	public String reportDate;

	/**
	 * 
	 * 挂号时间 date
	 * 
	 */
	public String date;

	/**
	 * 
	 * 机构名称 hosname
	 * 
	 */
	public String hosname;


	@Override
	public void buideJson(JSONObject job) throws JSONException {
		
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
