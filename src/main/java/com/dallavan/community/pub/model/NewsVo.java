/*
 * Holds one health news item posted by a doctor and maps its id, title, summary and creation time
 * to and from JSON keys of the same names.
 */
package com.dallavan.community.pub.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：医生发布的健康资讯
 */
public class NewsVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;
    public String id;
    public String title;
    /**
     * 摘要
     */
    public String summary;
    /**
     * 发布时间（毫秒）
     */
    public long createdate;

    @Override
    public void buideJson(JSONObject job) throws JSONException {
        // Missing or null keys leave the field unchanged. A wrongly typed value stops parsing at
        // that key, so the keys after it are skipped and the error is only printed.
        try {
            if (!job.isNull("id")) {
                id = job.getString("id");
            }
            if (!job.isNull("title")) {
                title = job.getString("title");
            }
            if (!job.isNull("summary")) {
                summary = job.getString("summary");
            }
            if (!job.isNull("createdate")) {
                createdate = job.getLong("createdate");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject ob = new JSONObject();
        try {
            // A null String field is dropped from the object, since org.json's put removes a key
            // given null; createdate is always written, as 0 when unset.
            ob.put("id", id);
            ob.put("title", title);
            ob.put("summary", summary);
            ob.put("createdate", createdate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ob;
    }
}
