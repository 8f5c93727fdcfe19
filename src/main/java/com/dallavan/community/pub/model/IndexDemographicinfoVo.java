/*
 * A BaseVo with no fields of its own whose JSON conversion is empty both ways: buideJson reads
 * nothing and toJson returns a fresh empty object.
 */
package com.dallavan.community.pub.model;

import com.dallavan.community.pub.model.base.BaseVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一级首页人员信息对象，AppApplication 以 "demographicinfoVo" 保存于本地
 */
public class IndexDemographicinfoVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return new JSONObject();
    }
}
