/*
 * Bundles a consultation's int status with its list of ConDetaiListVo entries, plus the DoctorVo
 * and the EvaluateVo attached to it.
 */
package com.dallavan.community.pub.model.consult;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConDetailVo extends AbsBaseVoSerializ {
	/**
	 * 状态
	 */
	public int status;
	/**
	 * 问诊记录
	 */
	public List<ConDetaiListVo> advisory;
	/**
	 * 医生
	 */
	public DoctorVo doctor;
	/**
	 * 评价
	 */
	public EvaluateVo evaluate;

	@Override
	public void buideJson(JSONObject job) throws JSONException {

	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
