/*
 * Holds a reminder's type and its date string, reached through getters and setters and mapped to
 * the JSON keys "type" and "time".
 */
package com.dallavan.community.pub.model.healthremind;

import com.dallavan.community.pub.model.base.BaseVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康提醒：类型（孕妇 / 0-6岁儿童）及其日期（末次月经时间 / 出生日期，yyyy-MM-dd）
 */
public class HealthRemindVo extends BaseVo {
    private static final long serialVersionUID = 1L;
    private String type;
    private String time;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public void buideJson(JSONObject job) throws JSONException {
        // With the null fallback, a missing key leaves the field null instead of an empty string.
        type = job.optString("type", null);
        time = job.optString("time", null);
    }

    @Override
    public JSONObject toJson() {
        JSONObject job = new JSONObject();
        // Null fields are omitted, because org.json's put removes a key given null.
        try {
            job.put("type", type);
            job.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a put failure the caller gets null, never a partly filled object.
            job = null;
        }
        return job;
    }
}
