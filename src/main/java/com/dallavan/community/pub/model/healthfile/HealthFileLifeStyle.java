/*
 * Four lifestyle indicators for smoking, drinking, exercise and eating habit, each held as an int
 * code.
 */
package com.dallavan.community.pub.model.healthfile;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthFileLifeStyle extends AbsBaseVoSerializ {
    /**
     * Primitive ints default to 0 when never set.
     */
    public int smoke;
    public int drink;
    public int train;
    public int eatEhabit;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
