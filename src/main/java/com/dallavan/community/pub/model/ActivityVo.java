/*
 * Holds one activity posted by a doctor and converts it to and from JSON, using key names that
 * match the fields. buideJson fills only the keys that are present and not null, leaving the other
 * fields at their previous values. toJson writes every field back, with the three times as
 * millisecond longs.
 */
package com.dallavan.community.pub.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：医生发布的活动信息
 */
public class ActivityVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;
    public String id;
    public String title;
    /**
     * 活动图片
     */
    public String imgurl;
    public String content;
    /**
     * 费用说明
     */
    public String pay;
    public String address;
    public String linkman;
    public String linkphone;
    /**
     * 发布时间、开始时间、结束时间（毫秒）
     */
    public long createdate;
    public long stime;
    public long etime;

    @Override
    public void buideJson(JSONObject job) throws JSONException {
        // One try covers every field, so a value of the wrong type, such as a non-numeric
        // createdate, throws at that field. The fields after it are left untouched, and the error
        // is only printed.
        try {
            if (!job.isNull("id")) {
                id = job.getString("id");
            }
            if (!job.isNull("title")) {
                title = job.getString("title");
            }
            if (!job.isNull("imgurl")) {
                imgurl = job.getString("imgurl");
            }
            if (!job.isNull("content")) {
                content = job.getString("content");
            }
            if (!job.isNull("pay")) {
                pay = job.getString("pay");
            }
            if (!job.isNull("address")) {
                address = job.getString("address");
            }
            if (!job.isNull("linkman")) {
                linkman = job.getString("linkman");
            }
            if (!job.isNull("linkphone")) {
                linkphone = job.getString("linkphone");
            }
            // The three times stay 0 when their keys are absent or null.
            if (!job.isNull("createdate")) {
                createdate = job.getLong("createdate");
            }
            if (!job.isNull("stime")) {
                stime = job.getLong("stime");
            }
            if (!job.isNull("etime")) {
                etime = job.getLong("etime");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject ob = new JSONObject();
        try {
            // org.json's put with a null value removes the key, so null String fields are left out
            // of the object, and buideJson then leaves them null on the way back.
            ob.put("id", id);
            ob.put("title", title);
            ob.put("imgurl", imgurl);
            ob.put("content", content);
            ob.put("pay", pay);
            ob.put("address", address);
            ob.put("linkman", linkman);
            ob.put("linkphone", linkphone);
            ob.put("createdate", createdate);
            ob.put("stime", stime);
            ob.put("etime", etime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ob;
    }
}
