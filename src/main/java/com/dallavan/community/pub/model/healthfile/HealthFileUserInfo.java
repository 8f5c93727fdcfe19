/*
 * Personal details for a health file owner, with sex and age as ints and a nested
 * HealthFileLifeStyle for lifestyle codes.
 */
package com.dallavan.community.pub.model.healthfile;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthFileUserInfo extends AbsBaseVoSerializ {
    public String name;
    /**
     * Int code; 0 is also what an unset value reads as.
     */
    public int sex;
    public int age;
    public String bloodType;
    public String rh;
    public String profession;
    public String nation;
    /**
     * Nested object, null until assigned.
     */
    public HealthFileLifeStyle lifeStyle;

    @Override
    public void buideJson(JSONObject job) throws JSONException {
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
