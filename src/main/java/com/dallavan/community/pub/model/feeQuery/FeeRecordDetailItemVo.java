/*
 * One line item of a fee record, with an item name, an int quantity and price and total cost kept
 * as strings.
 */
package com.dallavan.community.pub.model.feeQuery;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class FeeRecordDetailItemVo extends AbsBaseVoSerializ {
    public String name;
    /**
     * Primitive int, so it reads 0 when never set.
     */
    public int number;
    /**
     * Price and total are strings; any sum over items has to parse them first.
     */
    public String price;
    public String totalcost;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
