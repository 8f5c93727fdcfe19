/*
 * A BaseVo with no fields: buideJson reads nothing and toJson always returns a new empty
 * JSONObject, so a saved copy comes back as a bare instance.
 */
package com.dallavan.community.pub.model;

import com.dallavan.community.pub.model.base.BaseVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆提醒说明对象，AppApplication 以 "settingMsgVo" 保存于本地
 */
public class SettingMsgVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return new JSONObject();
    }
}
