/*
 * One of the user's immunization appointments: hospital, source, phone, serial number, user name
 * and appointment time as strings.
 */
package com.dallavan.community.pub.model.immunity;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class ImmunityMyVo extends AbsBaseVoSerializ {
    public String hospitalName;
    public String sourceName;
    public String telePhone;
    public String serialNumber;
    public String userName;
    /**
     * The field name is used as spelled.
     */
    public String appointmenTtime;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
