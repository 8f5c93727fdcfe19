/*
 * One bookable immunization slot with its id, name, time and the number of places left.
 */
package com.dallavan.community.pub.model.immunity;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class ImmunityNumVo extends AbsBaseVoSerializ {
    public String sourceid;
    public String sourcename;
    /**
     * Int count of remaining places; reads 0 when unset.
     */
    public int surpluscount;
    public String sourcetime;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
