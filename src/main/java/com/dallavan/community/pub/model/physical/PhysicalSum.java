/*
 * Carries the summary text and advice text of an exam; buideJson sets nothing and toJson returns
 * null.
 */
package com.dallavan.community.pub.model.physical;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小结及建议
 */
public class PhysicalSum extends AbsBaseVoSerializ {

	public String sumup;

	public String advice;

	@Override
	public void buideJson(JSONObject job) throws JSONException {
		
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	
}
