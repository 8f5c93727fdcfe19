/*
 * Holds a doctor's profile for a consultation: name, avatar address, category text, sex both as
 * display text and as an int code, service start and end dates as strings, the doctor id, and the
 * organisation id and name.
 */
package com.dallavan.community.pub.model.consult;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorVo extends AbsBaseVoSerializ {
    /**
     * 医生姓名
     */
    public String name;
    /**
     * 医生头像地址
     */
    public String avatar;
    /**
     * 分类
     */
    public String catText;
    /**
     * 性别
     */
    public String sexText;
    /**
     * 服务开始日期
     */
    public String startDate;
    /**
     * 服务结束日期
     */
    public String endDate;
    /**
     * 所属组织
     */
    public String orgId;
    /**
     * 性别
     */
    public int sex;
    /**
     * 医生编号
     */
    public String doctorId;
    /**
     * 所属组织名
     */
    public String orgName;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
