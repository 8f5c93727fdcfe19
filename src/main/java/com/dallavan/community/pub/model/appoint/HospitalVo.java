/*
 * Holds a hospital's number, name and introduction, read from JSON by buideJson; toJson returns
 * null.
 */
package com.dallavan.community.pub.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class HospitalVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;

    public String hospitalNo;
    public String hospitalName;
    public String hosIntrod;

    /**
     * Sets each of the three fields only when its key is present and not JSON null, otherwise
     * keeping the old value; a JSONException is printed and not rethrown.
     */
    @Override
    public void buideJson(JSONObject job) {
        try {
            if (!job.isNull("hospitalNo")) {
                hospitalNo = job.getString("hospitalNo");
            }
            if (!job.isNull("hospitalName")) {
                hospitalName = job.getString("hospitalName");
            }
            if (!job.isNull("hosIntrod")) {
                hosIntrod = job.getString("hosIntrod");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
