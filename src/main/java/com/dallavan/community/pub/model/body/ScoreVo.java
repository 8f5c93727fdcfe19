/*
 * Holds a score result as three public ints on the tanklib serializable base: state, score and
 * fileId.
 */
package com.dallavan.community.pub.model.body;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreVo extends AbsBaseVoSerializ {
	public int state;
	public int score;
	public int fileId;

	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public void buideJson(JSONObject job) throws JSONException {

	}
}
