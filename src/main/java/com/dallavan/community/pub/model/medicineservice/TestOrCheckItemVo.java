/*
 * Holds the code and name of an examination item or an inspection item.
 */
package com.dallavan.community.pub.model.medicineservice;

import org.json.JSONException;
import org.json.JSONObject;

public class TestOrCheckItemVo extends CycloBaseVo {

	public String examineCode;//检查项或检验项code
	public String examineName;//检查项或检验项名称
	public String inspectionCode;//检验项目code
	public String inspectionName;//检验项目名称

	/**
	 * Builds no JSON; callers receive null.
	 */
	@Override
	public JSONObject toJson() {
		return null;
	}

	/**
	 * Reads nothing, so the fields keep their prior values.
	 */
	@Override
	public void buideJson(JSONObject job) throws JSONException {
	}

}
