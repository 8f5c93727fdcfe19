/*
 * Carries one appointment record of the current user as public string fields plus an
 * evaluationFlag boolean. The JSON hooks do nothing: buideJson leaves every field as it was and
 * toJson returns null, so values must be assigned to the fields directly.
 */
package com.dallavan.community.pub.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的预约记录Vo
 */
public class AppointHistoryVo extends AbsBaseVoSerializ {
    public String doctorName;
    public String deptRegName;
    public String regName;
    public String id;
    public String orgId;
    public String regDeptId;
    public String doctorId;
    public String pid;
    public String mpiId;
    public String localDoctorId;
    public String regSourceId;
    public String seqId;
    public String planTime;
    public String regUser;
    public String regPwd;
    public String regDt;
    public String status;
    public String workDate;
    public String cardNo;
    public String cardType;
    public String startDt;
    public String endDt;
    public String domain;
    public String failFlag;
    public String identityType;
    public String regSex;
    public String identityNo;
    public String regRecordId;
    public String clinicFlag;
    public String clinicDoctorName;
    public String clinicDoctorId;
    public String organizationName;
    public String regType;
    public String doctorLevel;
    public String nationality;
    public boolean evaluationFlag;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    /**
     * Sets the name, date, record and clinic fields to empty strings so they are not null after
     * construction; id, status, card and identity fields stay null until assigned, and
     * evaluationFlag starts false.
     */
    public AppointHistoryVo() {
        doctorName = "";
        deptRegName = "";
        regName = "";

        workDate = "";
        startDt = "";
        endDt = "";
        regRecordId = "";
        clinicFlag = "";
        clinicDoctorName = "";
        clinicDoctorId = "";
        organizationName = "";
    }
}
