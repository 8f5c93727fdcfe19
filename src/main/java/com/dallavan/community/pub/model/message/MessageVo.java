/*
 * Holds one message category with its kind code, unread count, and latest message text and time.
 * buideJson fills these from JSON keys of the same names, and getName turns the kind code into a
 * label. toJson returns null, so an instance is never written back to JSON.
 */
package com.dallavan.community.pub.model.message;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息分类：每类一条，带未读数和最新一条消息
 */
public class MessageVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;
    public int kinds;        // 消息类型（1 社区消息；2 分诊环节；3 排队环节；4 候诊阶段；5 检查检验付费；6 就诊总结；）
    public int count;        // 未读数
    public String content;   // 最新一条消息内容
    public long createdate;  // 最新一条消息时间

    /**
     * The kind's name; an unknown kind gives "消息".
     */
    public String getName() {
        // For example, kinds 3 gives 排队环节, while 0, which stays when the "kinds" key is missing,
        // falls through to 消息.
        switch (kinds) {
            case 1:
                return "社区消息";
            case 2:
                return "分诊环节";
            case 3:
                return "排队环节";
            case 4:
                return "候诊阶段";
            case 5:
                return "检查检验付费";
            case 6:
                return "就诊总结";
        }
        return "消息";
    }

    @Override
    public void buideJson(JSONObject job) {
        try {
            // Absent or null keys keep the field's default. A wrongly typed value stops parsing at
            // that key, the rest are skipped and the error is only printed.
            if (!job.isNull("kinds"))
                kinds = job.getInt("kinds");
            if (!job.isNull("count"))
                count = job.getInt("count");
            if (!job.isNull("content"))
                content = job.getString("content");
            if (!job.isNull("createdate"))
                createdate = job.getLong("createdate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
