/*
 * Dictionary entry with public fields. buideJson ignores its argument and toJson returns null, so
 * instances get their values only by direct assignment and cannot be written out through these
 * methods.
 */
package com.dallavan.community.pub.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class DictionaryVo extends AbsBaseVoSerializ {
    public String cid;
    public String title;
    public String idx;
    public int pid;
    public String gbcode;
    public int iid;
    public String memo;
    public int sort;
    public int flag;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
