/*
 * Holds one doctor's evaluation as a doctor id and an integer average level; its JSON hooks
 * neither read nor produce data.
 */
package com.dallavan.community.pub.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointEvaluateVo extends AbsBaseVoSerializ {
    public String doctorId;
    public int avglevel;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
