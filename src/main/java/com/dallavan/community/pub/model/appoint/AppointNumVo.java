/*
 * Holds one bookable time slot with its bounds, counts and admission address, and formats the
 * slot's time range.
 */
package com.dallavan.community.pub.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可预约号
 */
public class AppointNumVo extends AbsBaseVoSerializ {
    public Long id;
    public String startdate;
    public String enddate;

    public String availablecount;//可预约
    public String totalcount;
    public String reservenum;//已预约

    public String count;
    public String workId;
    public String code;
    public String startDt;
    public String endDt;
    public String admitAddress;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    /**
     * Keeps the text after the first space of each bound and joins them with a dash, so "x 08:00"
     * and "x 08:30" give "08:00-08:30"; a bound with no space is kept whole because indexOf
     * returns -1 and the substring starts at 0.
     */
    public String getTime() {
        return startdate.substring(startdate.indexOf(" ") + 1) + "-" + enddate.substring(enddate.indexOf(" ") + 1);
    }
}
