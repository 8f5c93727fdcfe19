/*
 * One vaccine product offered by an organization, with coded name fields, actual and reference
 * prices as doubles and a month-of-age range.
 */
package com.dallavan.community.pub.model.implement;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class ImplementProduct extends AbsBaseVoSerializ{
    public long id;
    public long orgid;
    public String orgname;
    public String ymmc;//药品名称
    public String xsmc;
    public String ymbm;
    public String ymlb;
    public String ymjs;

    /**
     * Prices are doubles, so sums may show binary rounding.
     */
    public double sjjg;//实际价格
    public double ckjg;//参考价格
    /**
     * Boxed Integers, so either bound can be null where a primitive would read 0.
     */
    public Integer bmonth;//开始月龄
    public Integer emonth;//结束月龄

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
