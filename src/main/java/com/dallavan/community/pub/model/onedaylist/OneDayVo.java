/*
 * Top of the daily expense list: patient and stay fields, a date range and total, a OneDayBaseVo
 * header in baseInfo, and costList of CostVo groups, each holding its CostItemVo lines.
 */
package com.dallavan.community.pub.model.onedaylist;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OneDayVo extends AbsBaseVoSerializ {


    public String patientNature;               //病人性质
    public String hosname;
    public String endDate;
    public String startDate;
    public String medicalinsurance;  //医保关系

    public String number;

    public String bednum;


    public String date;
    /**
     * The total is kept as text, separate from the CostVo group totals.
     */
    public String totalcost;

    public OneDayBaseVo baseInfo;

    public ArrayList<CostVo> costList;


    @Override
    public void buideJson(JSONObject job) throws JSONException {
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
