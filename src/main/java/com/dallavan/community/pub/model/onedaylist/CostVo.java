/*
 * A named group of self-pay charges, such as items or drugs, with its own total and the CostItemVo
 * lines that make it up.
 */
package com.dallavan.community.pub.model.onedaylist;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CostVo extends AbsBaseVoSerializ {

    public String  name;        //自费小组名字 ：【项目、药品等等】
    public String  cost;              //自费费用
    public int     type;
    public ArrayList<CostItemVo> itemList;

    /**
     * Returns the server-supplied total unchanged. It is not summed from itemList, so it may be
     * null.
     */
    public String costF() {
        //自费费用总金额 没有需要计算的地方
        return cost;
    }


    @Override
    public void buideJson(JSONObject job) throws JSONException {
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
