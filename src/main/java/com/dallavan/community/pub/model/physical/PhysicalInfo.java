/*
 * Exam data for one department: its name, a list of ReportInfoExt items and a summary; buideJson
 * leaves every field unset and toJson returns null.
 */
package com.dallavan.community.pub.model.physical;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检信息
 */
public class PhysicalInfo extends AbsBaseVoSerializ{

	/**
	 * 科室
	 */
	public String deptname;

	/**
	 * 项目
	 */
	public List<ReportInfoExt> projectList;
	
	/**
	 * 小结
	 */
	public String summary;

	@Override
	public void buideJson(JSONObject job)  throws JSONException{

	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	
}
