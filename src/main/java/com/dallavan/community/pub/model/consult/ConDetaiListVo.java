/*
 * Holds one entry of a consultation record: an int flag telling whether the doctor or the patient
 * wrote it, the name, the text, a long date value, the entry and doctor ids, and the attached
 * ConImageVo pictures.
 */
package com.dallavan.community.pub.model.consult;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConDetaiListVo extends AbsBaseVoSerializ {
	/**
	 * 医患标识(0:医生问诊;1:患者问诊)
	 */
	public int type;
	/**
	 * 姓名
	 */
	public String advisoryname;
	/**
	 * 内容
	 */
	public String content;
	/**
	 * 内容日期
	 */
	public long contentdate;
	/**
	 * 医患编号
	 */
	public long id;
	/**
	 * 医生ID
	 */
	public String doctorid;
	/**
	 * 图片集合
	 */
	public List<ConImageVo> pictures;

	@Override
	public void buideJson(JSONObject job) throws JSONException {

	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
