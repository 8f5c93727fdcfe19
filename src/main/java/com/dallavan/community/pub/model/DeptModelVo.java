/*
 * Carries department data from several sources in one object, but only five keys move through
 * JSON: buideJson reads id, oid, title, pid and code, and toJson writes the same five back. A
 * round trip therefore keeps just those fields. Every other field, including the hospital and
 * doctor references, is filled by direct assignment.
 */
package com.dallavan.community.pub.model;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.community.pub.model.onedaylist.HosVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：科室
 *
 */
public class DeptModelVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;
    /**
     * 科室真实id
     */
    public String id;
    public String pid;
    public String pcode;
    /**
     * 科室名称
     */
    public String title;
    public String name;
    /**
     * 简介
     */
    public String description;
    /**
     * 编号
     */
    public String code;
    /**
     * 类型ename,epay,emr,probation
     */
    public String bizType;
    public String orgid;
    /**
     * 医院信息
     */
    public HosVo organization;
    public String orgName;
    /**
     * 标准科室代码
     */
    public String stardardDeptCode;
    /**
     * 标准科室名称
     */
    public String stardardDeptName;
    public String stardardDeptPid;
    public String stardardDeptId;
    /**
     * 接口返回科室id
     */
    public String deptId;
    /**
     * 本院科室Id
     */
    public String localDeptId;
    /**
     * 本院科室pId
     */
    public String localDeptPid;
    public String localOrgId;
    /**
     * 诊次信息
     */
    public String regDeptId = "";
    /**
     * 选择时间用到的排班id
     */
    public String rmRegDeptId = "";
    public String regDeptName = "";
    public String regFee;
    public String diagoniseFee;
    public String areaCode;
    /**
     * 科室Id
     */
    public String departmentId;
    /**
     * 科室名字
     */
    public String departmentName;
    /**
     * 是否为搜索返回
     */
    public boolean isSearch;
    public String hospitalId;
    public String hospitalName;
    public String orgId;
    public String orgFullName;
    public String deptType;
    public String localDoctorId;
    public String expertFlag;
    public String zxFlag;
    public String inpormtant;
    public String queueFlag;
    public String queueSize;
    public String doctSpeciality;

    public String deptAddress;
    /**
     * 签约来源 1签约 2管理 0无
     */
    public int signSoure;

    //首页医生数据
    public DoctorVo doctor;
    public String doctorname;

    @Override
    public void buideJson(JSONObject job) {
        // Each key is copied only when it is present and non-null, so an absent key leaves the
        // earlier value in place. One try wraps all the reads, so a JSONException on one key skips
        // the keys after it but keeps those already read.
        try {
            if (!job.isNull("id")) {
                id = job.getString("id");
            }
            // The JSON key oid fills orgid, not orgId or localOrgId.
            if (!job.isNull("oid")) {
                orgid = job.getString("oid");
            }
            if (!job.isNull("title")) {
                title = job.getString("title");
            }
            if (!job.isNull("pid")) {
                pid = job.getString("pid");
            }
            if (!job.isNull("code")) {
                code = job.getString("code");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public JSONObject toJson() {
        JSONObject ob = new JSONObject();
        try {
            // In org.json, put with a null value removes the key, so fields that are still null
            // are left out of the output rather than written as null.
            ob.put("id", id);
            ob.put("oid", orgid);
            ob.put("title", title);
            ob.put("pid", pid);
            ob.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ob;
    }

}
