/*
 * Groups diagnosis records under one display name, so a list of groups can be shown with each
 * group's DiagnosisRecord list nested beneath it.
 */
package com.dallavan.community.pub.model.diagnosis;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosisGroup extends AbsBaseVoSerializ {
    public String name;
    /**
     * Each element is a DiagnosisRecord; the field name is used as spelled.
     */
    public List<DiagnosisRecord> reords;

    @Override
    public void buideJson(JSONObject job) throws JSONException {
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
