/*
 * Brief institution entry with code, title, summary and logo strings; buideJson is empty and
 * toJson returns null.
 */
package com.dallavan.community.pub.model.queue;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONObject;

public class QueueHosVo extends AbsBaseVoSerializ {
	private static final long serialVersionUID = 1L;
	public String code;
	public String title;
	public String summary;
	public String logo;

	@Override
	public void buideJson(JSONObject job) {
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
	
	
}
