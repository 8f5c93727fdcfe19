/*
 * Doctor profile with JSON input only: buideJson copies fourteen keys into the matching fields,
 * and toJson returns null. The certificate, contact, sexcode and doctorId fields are not touched
 * by buideJson and keep their defaults until they are assigned directly.
 */
package com.dallavan.community.pub.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：医生信息
 *
 */
public class DoctorVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;
    public String id;
    public String orgid;
    /**
     * 真实 id
     */
    public String doctorId = "";
    /**
     * 用户真实姓名
     */
    public String name;
    public String deptid;
    /**
     * 科室真实名字
     */
    public String deptname;
    public String professionaltitle;
    /**
     * Stays 0 when the JSON has no availablecount, because an int field cannot be null.
     */
    public int availablecount;
    public String uid;
    /**
     * 头像
     */
    public String header;
    public String introduce;
    public String expert;
    public String spell;
    public String orgname;
    public String deptcode;
    /**
     * 诊次信息
     */
    public String rmRegDeptId;

    //用于诊室的排班
    public String code;
    public String certifiyNo;
    public String certifiy;
    public String certifiyAddress;
    public String certifiyScope;
    public String status;
    public String level;

    public String speciality;
    public String dob;
    public String idCard;
    public String ebUserName;
    public String ebPassword;//密码
    public String phoneNo;//电话
    public int sexcode;//0未确定，1男，2女
    public String avatarFileId;//头像
    public String sex;//性别


    /**
     * The method is declared to throw JSONException, but every read is inside a try that catches
     * it, so the exception never leaves the method. A failure on one key stops the remaining reads
     * but keeps the values already set.
     */
    @Override
    public void buideJson(JSONObject job) throws JSONException {
        try {
            if (!job.isNull("id")) {
                id = job.getString("id");
            }
            if (!job.isNull("uid")) {
                uid = job.getString("uid");
            }
            if (!job.isNull("deptname")) {
                deptname = job.getString("deptname");
            }
            if (!job.isNull("deptid")) {
                deptid = job.getString("deptid");
            }
            if (!job.isNull("deptcode")) {
                deptcode = job.getString("deptcode");
            }
            if (!job.isNull("name")) {
                name = job.getString("name");
            }
            if (!job.isNull("professionaltitle")) {
                professionaltitle = job.getString("professionaltitle");
            }
            if (!job.isNull("expert")) {
                expert = job.getString("expert");
            }
            if (!job.isNull("introduce")) {
                introduce = job.getString("introduce");
            }
            if (!job.isNull("header")) {
                header = job.getString("header");
            }
            if (!job.isNull("spell")) {
                spell = job.getString("spell");
            }

            if (!job.isNull("orgid")) {
                orgid = job.getString("orgid");
            }

            if (!job.isNull("orgname")) {
                orgname = job.getString("orgname");
            }

            // availablecount is read with getInt, so a value that cannot be converted throws here.
            // Because it is the last key, all earlier fields are already assigned when that
            // happens.
            if (!job.isNull("availablecount")) {
                availablecount = job.getInt("availablecount");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, so a DoctorVo cannot be turned into JSON through this method.
     */
    @Override
    public JSONObject toJson() {
        return null;
    }

}
