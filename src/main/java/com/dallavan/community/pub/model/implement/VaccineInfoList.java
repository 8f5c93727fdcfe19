/*
 * Groups the VaccineInfo entries that share one target under that target string.
 */
package com.dallavan.community.pub.model.implement;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VaccineInfoList extends AbsBaseVoSerializ {
    public String target;
    /**
     * Concrete ArrayList of VaccineInfo, one per vaccine in the group.
     */
    public ArrayList<VaccineInfo> list;


    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
