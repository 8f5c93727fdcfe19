/*
 * Carries one report's text fields (opinion, diagnosis, findings, check and report times, issuing
 * organisation) plus its list of ReportListVo item rows. buideJson ignores its input and toJson
 * returns null, so the fields are set and read directly.
 */
package com.dallavan.community.pub.model.report;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康档案
 */
public class ReportDetailVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;
    public String opinion; // 意见
    public String timecheck; // 检查时间
    public String timereport; // 报告时间
    public String orgreport; // 报告机构
    public String diagnosis; // 诊断
    public String seeimage; // 所见
    public String remark; // 备注

    public ArrayList<ReportListVo> listReportInfoExt;

    public void buideJson(JSONObject job) throws JSONException {

    }

    public JSONObject toJson() {
        return null;
    }

}
