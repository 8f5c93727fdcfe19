/*
 * Describes one picture attached to a consultation entry: its file url, a type used when several
 * pictures are present, and an identifying type and id. fileurl starts as an empty string rather
 * than null.
 */
package com.dallavan.community.pub.model.consult;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class ConImageVo extends AbsBaseVoSerializ {
	/**
	 * 图标地址
	 */
	public String fileurl = "";
	/**
	 * 图片类型(多个图片时使用)
	 */
	public int type;
	/**
	 * 标识类型
	 */
	public String typeidentify;
	/**
	 * 标识ID
	 */
	public long id;

	@Override
	public void buideJson(JSONObject job) throws JSONException {

	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
