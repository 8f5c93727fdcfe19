/*
 * Holds a single access token string. buideJson ignores its input and toJson returns null, so the
 * token is set directly.
 */
package com.dallavan.community.pub.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：通行凭证
 *
 */
public class HealthTokenVo extends AbsBaseVoSerializ {
    public String accessToken;


    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }
}
