/*
 * Holds a physical-exam record's id, organisation and two dates behind getters and setters, unlike
 * the public-field report classes beside it. The setters store the given string as is, with no
 * checks, so null or empty values pass through. buideJson ignores its input and toJson returns
 * null.
 */
package com.dallavan.community.pub.model.report;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportPhysicalVo extends AbsBaseVoSerializ {

    /**
     * 体检号
     */
    private String recordId;
    /**
     * Dates are kept as strings in whatever format the caller supplies; nothing here parses them.
     */
    private String examOrg;
    private String exameDate;
    private String checkDate;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getExamOrg() {
        return examOrg;
    }

    public void setExamOrg(String examOrg) {
        this.examOrg = examOrg;
    }

    public String getExameDate() {
        return exameDate;
    }

    public void setExameDate(String exameDate) {
        this.exameDate = exameDate;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
