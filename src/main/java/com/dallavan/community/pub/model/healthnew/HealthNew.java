/*
 * A serializable type with no fields whose buideJson reads nothing and whose toJson returns null.
 */
package com.dallavan.community.pub.model.healthnew;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：首页健康模块的最新资讯
 */
public class HealthNew extends AbsBaseVoSerializ {

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
