/*
 * A city entry holding only a name, read from and written to JSON under the key name.
 */
package com.dallavan.community.pub.view.sort;

import com.dallavan.community.pub.model.base.BaseVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市列表排序项，医院查询的历史查询地区
 */
public class SortModel extends BaseVo {
    private static final long serialVersionUID = 1L;
    public String name;//地区名

    @Override
    public void buideJson(JSONObject job) throws JSONException {
        // A missing or JSON-null name leaves the field as it was.
        if (!job.isNull("name")) {
            name = job.getString("name");
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject job = new JSONObject();
        try {
            job.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
            // On failure the caller gets null rather than a partial object.
            job = null;
        }
        return job;
    }
}
