/*
 * The user's own queue status at a department: their number, waiting count, estimated time text,
 * current number and update time, plus institution and patient names. Counts are kept as strings,
 * and neither JSON method reads or writes any field.
 */
package com.dallavan.community.pub.model.queue;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class QueueVo extends AbsBaseVoSerializ {

	public long oid;
	/**
	 * 科室Id
	 */
	public String deptid;
	/**
	 * 科室名称
	 */
	public String deptname;
	/**
	 * 我的号码
	 */
	public String mynum;
	
	/**
	 * 候诊人数
	 */
	public String waitnum;
	/**
	 * 预计时间
	 */
	public String waitTips;
	
	/**
	 * 当前排队
	 */
	public String currentNum;
	/**
	 * 资料更新时间
	 */
	public String updateTime;

	public String orgName;// 机构名
	public String patientName;// 就诊人

	@Override
	public void buideJson(JSONObject job) throws JSONException {

	}


	@Override
	public JSONObject toJson() {
		return null;
	}
}
