/*
 * Holds one test result as public fields, with exchangeCore and identifyResult as ints and record
 * id, physique type and result id as strings, on the tanklib serializable base.
 */
package com.dallavan.community.pub.model.body;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class BodyTestResultVo extends AbsBaseVoSerializ{
	public int exchangeCore;
	public String recordId;
	public String physiqueType;
	public int identifyResult;
	public String resultId;
	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public void buideJson(JSONObject job) throws JSONException {
		
		
	}
}
