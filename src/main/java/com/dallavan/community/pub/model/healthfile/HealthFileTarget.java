/*
 * One measurement point, a date and a value, both kept as strings so plotting or comparing them
 * needs parsing.
 */
package com.dallavan.community.pub.model.healthfile;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthFileTarget extends AbsBaseVoSerializ {
    public String date;
    /**
     * A string, so a reading that is not a number can still be stored here.
     */
    public String value;

    @Override
    public void buideJson(JSONObject job) throws JSONException {
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
