/*
 * Adds string-level JSON entry points for subclasses: buideJson(String) parses text and hands the
 * object to buideJson(JSONObject), which subclasses override, and toJsonString renders whatever
 * toJson returns.
 */
package com.dallavan.community.pub.model.base;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseVo extends AbsBaseVoSerializ {

    private static final long serialVersionUID = 1L;

    @Override
    public void buideJson(String josnString) {
        // A null string is ignored; text that fails to parse is printed and buideJson(JSONObject)
        // is not called.
        if (josnString != null) {
            try {
                JSONObject job = new JSONObject(josnString);
                buideJson(job);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public String toJsonString() {
        JSONObject ob = toJson();
        // Returns null rather than the text "null" when toJson gives null, as the default here
        // does.
        return ob != null ? ob.toString() : null;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
