/*
 * Plain holder for one vaccine's schedule entry: its target group, code, name, prevention item,
 * injection site and requirements, plus integer flags and counters.
 */
package com.dallavan.community.pub.model.my.myfamily;

import com.dallavan.community.pub.model.base.BaseVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础接种信息
 */
public class VaccineInfo extends BaseVo {

    /**
     * 对象
     */
    public String target;

    /**
     * 编码
     */
    public String code;

    /**
     * 名称
     */
    public String name;

    /**
     * 疫苗
     */
    public String id;

    /**
     * 防预项目
     */
    public String prophylactic;

    /**
     * 接种部位
     */
    public String part;

    /**
     * 接种次数
     */
    public String times;

    /**
     * 要求
     */
    public String meno;

    /**
     * 是否免费接种 1：免费 0：自费
     */
    public int free;

    /**
     * 是否强制接种 1：是 0：否
     */
    public int must;

    /**
     * 已接种次数
     */
    public int current;

    /**
     * 应接种次数
     */
    public int count;

    /**
     * The free and must fields use 1/0 flags, and current against count gives progress. For
     * example, current 1 with count 3 leaves two doses to go.
     */
    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

}
