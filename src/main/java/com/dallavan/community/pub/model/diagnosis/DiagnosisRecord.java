/*
 * Describes one diagnosis visit: record id, hospital name and id, department, diagnosis text and
 * date, all held as strings and set either field by field or through the six-argument constructor.
 */
package com.dallavan.community.pub.model.diagnosis;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosisRecord extends AbsBaseVoSerializ {
    public String recordId;
    public String hosname;
    public String hosid;
    public String deptname;
    public String diagnosis;
    public String date;

    public DiagnosisRecord() {
    }

    /**
     * Arguments map one to one onto the fields of the same names, in declaration order.
     */
    public DiagnosisRecord(String recordId, String hosname, String hosid, String deptname, String diagnosis, String date) {
        this.recordId = recordId;
        this.hosname = hosname;
        this.hosid = hosid;
        this.deptname = deptname;
        this.diagnosis = diagnosis;
        this.date = date;
    }

    @Override
    public void buideJson(JSONObject job) throws JSONException {
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
