/*
 * Bundles bookable schedule entries with related doctors, an area, a fee and doctor evaluations;
 * regplans is typed as a List while appointdata is an ArrayList of the same element type. Its JSON
 * hooks are empty.
 */
package com.dallavan.community.pub.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.community.pub.model.DoctorVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可预约号
 */
public class AppointNum extends AbsBaseVoSerializ {
    public ArrayList<AppointNumList> appointdata;
    public ArrayList<DoctorVo> doctordata;
    public String area;
    public float fee;

    public List<AppointNumList> regplans;
    public ArrayList<AppointEvaluateVo> doctorEvaluation;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
