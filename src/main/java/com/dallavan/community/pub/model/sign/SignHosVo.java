/*
 * Extends HosVo with longitude, latitude and two distance values, read from and written to JSON
 * after the parent's own fields.
 */
package com.dallavan.community.pub.model.sign;

import com.dallavan.community.pub.model.onedaylist.HosVo;

import org.json.JSONException;
import org.json.JSONObject;

public class SignHosVo extends HosVo {
    public double longitude; // 经度
    public double latitude; // 纬度
    public int distance; // 距离
    public int away;    // 城中心距

    @Override
    public void buideJson(JSONObject job) throws JSONException {
        // Parent fields are read first. The four keys below are optional, and a missing or null
        // key leaves the field as it was, which is 0 on a new object.
        super.buideJson(job);
        try {
            if (!job.isNull("longitude")) {
                longitude = job.getDouble("longitude");
            }
            if (!job.isNull("latitude")) {
                latitude = job.getDouble("latitude");
            }
            if (!job.isNull("distance")) {
                distance = job.getInt("distance");
            }
            if (!job.isNull("away")) {
                away = job.getInt("away");
            }
        } catch (JSONException e) {
            // A non-numeric value stops parsing at that key; fields read before it keep their
            // values and later ones are skipped.
            e.printStackTrace();
        }
    }

    public JSONObject toJson() {
        JSONObject job = null;
        try {
            // Builds on the parent's object so both sets of keys share one JSONObject. Any
            // JSONException, such as put rejecting a NaN or infinite double, makes the whole
            // result null.
            job = super.toJson();
            job.put("longitude", longitude);
            job.put("latitude", latitude);
            job.put("distance", distance);
            job.put("away", away);
        } catch (JSONException e) {
            e.printStackTrace();
            job = null;
        }
        return job;
    }
}
