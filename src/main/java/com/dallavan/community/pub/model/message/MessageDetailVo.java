/*
 * Fills a message record from a JSON object, one field per key, and has no JSON output of its own.
 * buideJson reads content, kinds, createdate, mrid, msgtype, status and uid. It skips any key that
 * is absent or JSON null, so that field keeps its earlier value.
 */
package com.dallavan.community.pub.model.message;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;
    public String content;   // 消息内容
    public int mrid;      // 消息ID；
    public int msgtype;   // 消息分类：（每个大类向后面继续扩充，目前主要是针对【就医资讯】+app版本号）

    /**
     * Returns null; this record only goes from JSON into fields.
     */
    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void buideJson(JSONObject job) {
        // A value of the wrong type throws JSONException, which is caught and printed. Fields read
        // before it keep their new values, and the keys after it are not read.
        try {
            if (!job.isNull("content"))
                content = job.getString("content");
            if (!job.isNull("kinds"))
                kinds = job.getInt("kinds");
            if (!job.isNull("createdate"))
                createdate = job.getLong("createdate");
            if (!job.isNull("mrid"))
                mrid = job.getInt("mrid");
            if (!job.isNull("msgtype"))
                msgtype = job.getInt("msgtype");
            if (!job.isNull("status"))
                status = job.getInt("status");
            if (!job.isNull("uid"))
                uid = job.getString("uid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public long createdate; // 消息时间
    public int kinds;        // 消息类型（1 社区消息；2 分诊环节；3 排队环节；4 候诊阶段；5 检查检验付费；6 就诊总结；）
    public String uid;
    public int status;       // 未读 0 已读 1
}
