/*
 * Groups the data for the appointment booking entry view: a SignVo, a list of doctors, a list of
 * family members and a completion string. Its JSON hooks neither read nor write any field.
 */
package com.dallavan.community.pub.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.community.pub.model.DoctorVo;
import com.dallavan.community.pub.model.SignVo;
import com.dallavan.community.pub.model.cardmanage.FamilyVo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约挂号
 */
public class AppointIndexVo extends AbsBaseVoSerializ {
    public SignVo sign;
    public ArrayList<DoctorVo> doctors;
    public ArrayList<FamilyVo> family;//成员
    public String iscompleted;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
