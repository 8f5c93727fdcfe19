/*
 * Holds one evaluation entry (name, text, creation time, doctor id, header) in public fields;
 * neither JSON method reads or writes anything, so values are set by direct assignment.
 */
package com.dallavan.community.pub.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONObject;

/**
 * 描述：评价信息
 *
 */
public class CommentVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;
    public String realname;
    public String content;
    public long createdate;
    //医生id
    public String drid;
    public String header;

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void buideJson(JSONObject job) {

    }
}
