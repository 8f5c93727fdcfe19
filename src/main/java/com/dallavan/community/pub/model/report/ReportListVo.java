/*
 * Holds one result row of a report: item, value, unit, reference range and abnormal mark, all as
 * strings. buideJson ignores its input and toJson returns null, so rows are filled through the
 * public fields.
 */
package com.dallavan.community.pub.model.report;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康档案
 */
public class ReportListVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;
    public String inspectionitem;//检查项目
    public String result;//结果
    public String unit;//单位
    public String referencerange;//参考范围
    public String abnormalmark;//异常标识

    public void buideJson(JSONObject job) throws JSONException {

    }

    public JSONObject toJson() {
        return null;
    }

}
