/*
 * Question in the older shape, with text, type, id, fileId, sex and a list of body-package
 * OptionVo. QuestionSetVo.mapping builds it and sets only question, questionId, fileId and
 * options.
 */
package com.dallavan.community.pub.model.body;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionVo extends AbsBaseVoSerializ {

	public String question;
	public int questionType;
	public int questionId;
	public int fileId;
	public int sex;

	public List<OptionVo> options;

	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public void buideJson(JSONObject job) throws JSONException {

	}
}
