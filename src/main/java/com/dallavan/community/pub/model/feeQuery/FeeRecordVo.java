/*
 * A summary row for one fee record: id, name, clinic date and department name, from which a detail
 * request can be made.
 */
package com.dallavan.community.pub.model.feeQuery;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class FeeRecordVo extends AbsBaseVoSerializ {
    /**
     * Boxed Long, so it may be null where a primitive would read 0.
     */
    public Long id;
    public String name;
    public String clinicdate;
    public String deptname;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
