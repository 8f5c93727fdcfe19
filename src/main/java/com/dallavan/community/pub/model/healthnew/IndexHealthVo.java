/*
 * Carries the home page health block: the latest news item, a list of monitor entries and a
 * hotline string, each filled as its own field.
 */
package com.dallavan.community.pub.model.healthnew;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.community.pub.model.monitor.MonBaseDataVo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：首页健康模块数据实体
 */
public class IndexHealthVo extends AbsBaseVoSerializ {
    public HealthNew news;//最新资讯
    /**
     * Declared as ArrayList rather than List, so assigned values must be that concrete type.
     */
    public ArrayList<MonBaseDataVo> healthmonitor;//监测列表
    public String hotline;//医疗热线

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
