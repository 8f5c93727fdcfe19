/*
 * Summarises appointments per doctor: avatar, names, codes, ids and an appointment count, with
 * sexcode defaulting to 1. Its JSON hooks neither read nor write data.
 */
package com.dallavan.community.pub.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的预约记录Vo
 */
public class PubappointHistoryVo extends AbsBaseVoSerializ {
    public String header;//头像

    public int sexcode=1;//性别 //0男 1女

    public String doctorname;//医生名称

    public String deptname;

    public String orgname;//医院名称

    public String appointcount; //预约数量

    public String doctorcode;//医生编号

    public String deptcode;//科室编号

    public String orgcode;//医院编号

    public String orgid;

    public String deptid;

    public String doctorid;


    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }



}
