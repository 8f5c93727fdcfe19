/*
 * Evaluation record that names a doctor, department and hospital, with three integer ratings,
 * text, a time and a status code. Both JSON methods are empty: buideJson reads nothing and toJson
 * returns null, so every field is set directly.
 */
package com.dallavan.community.pub.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class SatisfiedVo extends AbsBaseVoSerializ {
    /**
     * 评价id
     */
    public String eid;
    /**
     * 用户头像地址
     */
    public String header;
    /**
     * 性别
     */
    public int sexcode;
    /**
     * 真实姓名
     */
    public String doctorname;
    /**
     * 医生职级
     */
    public String professionaltitle;
    /**
     * 科室名称
     */
    public String deptname;
    /**
     * 医院名称
     */
    public String orgname;
    /**
     * 管家id
     */
    public String yyid;
    /**
     * 美誉度
     */
    public int effect;
    /**
     * 态度
     */
    public int attitude;
    /**
     * 关怀
     */
    public int love;
    /**
     * 评价内容
     */
    public String content;
    /**
     * 评价时间
     */
    public long workdate;
    /**
     * 状态（0，未评价；1，管家未回复评价；2，管家已回复评价）
     */
    public int status;
    /**
     * 用户id
     */
    public String uid;

    /**
     * Returns null, so callers get no JSON copy of an evaluation from this method.
     */
    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }
}
