/*
 * Describes one schedule entry for a department and doctor, with its bookable time slots in list
 * and a count.
 */
package com.dallavan.community.pub.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointNumList extends AbsBaseVoSerializ {
    public String stopFlag;
    public String rmRegDeptId;
    public String regDeptId;
    public String regDeptName;
    public String planTime;
    public String seqId;
    public String id;//排班号
    public String orgId;
    public String workDate;
    public String localDoctorId;
    public String deptId;
    public String date;
    public String week;
    public String pay;
    public String address;
    public String duty;
    public String fullName;

    public String charge="";

    public int count;
    public List<AppointNumVo> list;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    /**
     * Equality compares only pay, duty and week, so two entries with different dates or ids still
     * match when those three strings agree; the argument must be an AppointNumList and this
     * entry's three fields must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        AppointNumList op = (AppointNumList) o;

        return pay.equals(op.pay)&&duty.equals(op.duty)&&week.equals(op.week);
    }
}
