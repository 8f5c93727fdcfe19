/*
 * Groups the line items of one fee record under a name and an overall cost string, with
 * FeeRecordDetailItemVo entries in itemlist.
 */
package com.dallavan.community.pub.model.feeQuery;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeeRecordDetailVo extends AbsBaseVoSerializ {
    public String cost;
    /**
     * Each element is one FeeRecordDetailItemVo line item.
     */
    public List<FeeRecordDetailItemVo> itemlist;
    public String name;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
