/*
 * Gathers one health file: user info, general info and five measurement histories, each a list of
 * HealthFileTarget date and value pairs.
 */
package com.dallavan.community.pub.model.healthfile;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthFileIndex extends AbsBaseVoSerializ {
    public HealthFileUserInfo userinfo;
    public HealthFileInfo info;
    /**
     * Weight readings, one HealthFileTarget per date.
     */
    public List<HealthFileTarget> weights;//体重列表
    public List<HealthFileTarget> spbloodpressures;//收缩压列表
    public List<HealthFileTarget> dpbloodpressures;//舒张压列表
    /**
     * Fasting blood sugar readings; the next field holds the after-meal readings in the same form.
     */
    public List<HealthFileTarget> fbsbloodsugars;//空腹列表
    public List<HealthFileTarget> pbsbloodsugars;//餐后列表

    @Override
    public void buideJson(JSONObject job) throws JSONException {
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
