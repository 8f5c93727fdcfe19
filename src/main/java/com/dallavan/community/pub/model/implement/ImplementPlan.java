/*
 * One vaccination plan entry: plan and organization ids, three long date values, vaccine details,
 * the current batch against the total count, and free and must flags.
 */
package com.dallavan.community.pub.model.implement;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class ImplementPlan extends AbsBaseVoSerializ{
    public long planid;//预约id
    public long orgid;//机构id
    public String orgname;//机构名称
    /**
     * These three dates are held as longs rather than strings.
     */
    public long yjrq;
    public long yyrq;
    public long jzrq;
    public String name;//计划名称
    public String code;
    public String target;
    public String part;
    /**
     * Current batch number, read together with count.
     */
    public int current;//当前批次
    public int count;//总次数
    public String times;
    public String meno;
    /**
     * Boxed Byte flags with values 0 or 1; a null value throws when unboxed into a byte.
     */
    public Byte free;//0,1
    public Byte must;//0,1
    public String prophylactic;


    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
