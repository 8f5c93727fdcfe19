/*
 * Holds one visit history record, filled from a JSON object by buideJson; toJson returns null.
 */
package com.dallavan.community.pub.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryVo extends AbsBaseVoSerializ {

    private static final long serialVersionUID = 1L;

    public String hosNo;
    public String hosNm;
    public String deptNo;
    public String deptNm;
    public String mzhm;
    public String jzhm;
    public String status;
    public String scheDate;
    public String sbxh;
    public String JZZT;
    public String stat;
    public String patNm;
    public String scheWay;

    /**
     * Copies eight keys into the matching fields, skipping any key that is missing or JSON null so
     * the field keeps its previous value; mzhm, jzhm, status, sbxh and JZZT are never set here. A
     * JSONException is printed, not thrown, and fields assigned before it keep their new values.
     */
    @Override
    public void buideJson(JSONObject job) {
        try {
            if (!job.isNull("hosNo")) {
                hosNo = job.getString("hosNo");
            }
            if (!job.isNull("hosNm")) {
                hosNm = job.getString("hosNm");
            }
            if (!job.isNull("deptNo")) {
                deptNo = job.getString("deptNo");
            }
            if (!job.isNull("deptNm")) {
                deptNm = job.getString("deptNm");
            }
            if (!job.isNull("scheDate")) {
                scheDate = job.getString("scheDate");
            }
            if (!job.isNull("stat")) {
                stat = job.getString("stat");
            }
            if (!job.isNull("patNm")) {
                patNm = job.getString("patNm");
            }
            if (!job.isNull("scheWay")) {
                scheWay = job.getString("scheWay");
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
