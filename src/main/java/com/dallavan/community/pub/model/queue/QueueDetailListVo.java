/*
 * One queue row with ids, queue name, room title and counts. The remaining count exists both as
 * residueNum text and as the residuenum int, and buideJson sets no field.
 */
package com.dallavan.community.pub.model.queue;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class QueueDetailListVo extends AbsBaseVoSerializ {
	public long id;
	public String PBID;
	public String queueName;
	public String queueId;
	
	public String residueNum;
	public int residuenum;
	/**
	 * 诊室名
	 */
	public String title;
	
	public String currentNum;
	public int waitnum;
	
	public int sort;

	@Override
	public void buideJson(JSONObject job) throws JSONException {
		
		
	}
	@Override
	public JSONObject toJson() {
		return null;
	}
}
