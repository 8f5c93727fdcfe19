package com.dallavan.community.pub.model.report;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONObject;

// 报告类型
public class ReportVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;
    public int type;//类型
    public String itemname; // 名称

    public String orgname; // 报告机构
    public String hosid; // 所属医院id
    public String hosname; // 所属医院
    public long reporttime; // 报告时间
    public String memo;
    public int source; // 来源 0-本服务平台 1-其他来源

    public String id;

    public String title; // 标题
    /**
     * Defaults to 1, report information. Set 0 for an expert visit, where time carries the visit
     * time.
     */
    public int flag = 1;  // 调用 状态   0:专家出诊  1 : 报告信息
    public long time;    //出诊时间

    public String oddnumber;//单号

    /**
     * Reads nothing from job.
     */
    public void buideJson(JSONObject job) {

    }

    /**
     * Always returns null.
     */
    public JSONObject toJson() {
        return null;

    }
}
