/*
 * Holds one evaluation of a consultation: the evaluation, consultation and user ids, the user's
 * name and text, a long creation date, and int scores for efficiency, quality and attitude. The
 * ids are boxed Long, so they can be null.
 */
package com.dallavan.community.pub.model.consult;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateVo extends AbsBaseVoSerializ {
	/**
	 * 评论id(用于评论医生时修改使用)
	 */
	public Long id;
	/**
	 * 问诊编号
	 */
	public Long aid;
	/**
	 * 用户编号
	 */
	public Long uid;
	/**
	 * 用户姓名
	 */
	public String username;
	/**
	 * 内容
	 */
	public String content;
	/**
	 * 日期
	 */
	public long createdate;
	/**
	 * 效率
	 */
	public int efficiency;
	/**
	 * 质量
	 */
	public int quality;
	/**
	 * 态度
	 */
	public int attitude;

	@Override
	public void buideJson(JSONObject job) throws JSONException {

	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
