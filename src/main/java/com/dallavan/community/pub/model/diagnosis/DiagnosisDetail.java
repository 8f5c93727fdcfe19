/*
 * Holds the detail of one diagnosis: the advice text, the attached report sheets as ReportHeader
 * items and the prescribed medicines as DiagnosisMedicine items, all reached through public
 * fields.
 */
package com.dallavan.community.pub.model.diagnosis;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.community.pub.model.report.ReportHeader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosisDetail extends AbsBaseVoSerializ {
    public String comment;//诊对建议
    /**
     * Each entry is a ReportHeader, so report data is shared with the report model package.
     */
    public List<ReportHeader> reports;//报告单
    /**
     * Entries are DiagnosisMedicine objects, one per prescribed drug.
     */
    public List<DiagnosisMedicine> medicines;//诊断用药

    @Override
    public void buideJson(JSONObject job) throws JSONException {
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
