/*
 * Carries one answer as public int fields: the question (qustionId), the chosen option, its score
 * and a file id, on the tanklib serializable base.
 */
package com.dallavan.community.pub.model.body;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerVo extends AbsBaseVoSerializ {
    public int qustionId;
    public int optionId;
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
