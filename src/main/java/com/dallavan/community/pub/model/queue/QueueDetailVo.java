/*
 * Queue details for one department: its title, a list of QueueDetailListVo rows, an update time
 * and a numeric department id; neither JSON method touches them.
 */
package com.dallavan.community.pub.model.queue;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排队详情科室
 * 
 */

public class QueueDetailVo extends AbsBaseVoSerializ {
	/**
	 * 科室名
	 */
	public String title;
	
	public List<QueueDetailListVo> numbers;

	public String updateTime;

	public long deptId;

	@Override
	public void buideJson(JSONObject job) throws JSONException {
		
	}


	@Override
	public JSONObject toJson() {
		return null;
	}

}
