/*
 * Groups VaccineInfo entries under one target string, with equality decided by that target alone.
 */
package com.dallavan.community.pub.model.my.myfamily;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VaccineInfoList extends AbsBaseVoSerializ {
    public String target;
    public ArrayList<VaccineInfo> list;

    public VaccineInfoList() {
    }

    /**
     * Sets the target and creates an empty list ready for entries. The no-argument constructor
     * leaves both fields null.
     */
    public VaccineInfoList(String target) {
        this.target = target;
        list = new ArrayList<>();
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    /**
     * Compares only the target strings, so two groups with the same target are equal whatever
     * their items are. This lets list lookups such as contains find an existing group by target.
     */
    @Override
    public boolean equals(Object object) {
        return target.equals(((VaccineInfoList) object).target);
    }
}
