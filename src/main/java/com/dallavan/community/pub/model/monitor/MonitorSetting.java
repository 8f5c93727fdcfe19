/*
 * Describes one monitoring entry, with an icon resource id, name, visibility flag and type. It is
 * built either by the four-argument constructor or from JSON, and toJson writes it back under the
 * same key names.
 */
package com.dallavan.community.pub.model.monitor;

import com.dallavan.community.pub.model.base.BaseVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体征检测设置项：图标、名称、是否显示、类型
 */
public class MonitorSetting extends BaseVo {
    private static final long serialVersionUID = 1L;
    public int imgId;//图标
    public String name;//名称
    public int flag;//1 显示，0 不显示
    public int type;//检测类型

    public MonitorSetting() {
    }

    public MonitorSetting(int imgId, String name, int flag, int type) {
        this.imgId = imgId;
        this.name = name;
        this.flag = flag;
        this.type = type;
    }

    @Override
    public void buideJson(JSONObject job) throws JSONException {
        // Missing keys become 0 for the ints and null for name, so a setting whose flag is absent
        // reads as not shown.
        imgId = job.optInt("imgId");
        name = job.optString("name", null);
        flag = job.optInt("flag");
        type = job.optInt("type");
    }

    @Override
    public JSONObject toJson() {
        JSONObject job = new JSONObject();
        try {
            job.put("imgId", imgId);
            job.put("name", name);
            job.put("flag", flag);
            job.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a put failure the caller gets null instead of a partial object; a null name is
            // simply omitted.
            job = null;
        }
        return job;
    }
}
