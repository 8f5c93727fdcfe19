/*
 * Holds one past test record as four public strings (record date, record id, title and
 * subordinatePhysique), extending the tanklib serializable base.
 */
package com.dallavan.community.pub.model.body;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class BodyTestHistoryVo extends AbsBaseVoSerializ{

	public String recordDate;
	public String recordId;
	public String title;
	public String subordinatePhysique;

	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public void buideJson(JSONObject job) throws JSONException {
		
	}
}
