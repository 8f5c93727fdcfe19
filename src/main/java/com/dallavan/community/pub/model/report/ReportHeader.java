/*
 * Describes one report entry in a list: hospital, report number, item name, time and user, with
 * integer source and type codes. Both JSON hooks are empty, so values come in through the public
 * fields or the full constructor.
 */
package com.dallavan.community.pub.model.report;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

// 报告类型
public class ReportHeader extends AbsBaseVoSerializ {
    public static final long serialVersionUID = 1L;
    public String hosid; // 所属医院id
    public String hosname; // 所属医院
    public String oddnumber;// 报告编号
    public String itemname; // 项目名称
    public String time; // 报告时间
    public String username;
    public int source; // 来源 0-本服务平台 1-其他来源
    public int type;// 类型
    public ReportHeader(){

    }

    /**
     * Fills seven fields; username is not a parameter and stays null.
     */
    public ReportHeader(String itemname,String hosid,String hosname,String time,int source,int type,String oddnumber){
        this.itemname=itemname;
        this.hosid=hosid;
        this.hosname=hosname;
        this.time=time;
        this.source=source;
        this.type=type;
        this.oddnumber=oddnumber;
    }
    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
