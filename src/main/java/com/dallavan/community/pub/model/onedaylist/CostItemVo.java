/*
 * One cost line in a daily expense list, holding a name, quantity, BigDecimal unit price and
 * total, plus helpers that format amounts to two decimals for display.
 */
package com.dallavan.community.pub.model.onedaylist;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class CostItemVo extends AbsBaseVoSerializ {

    public String  cost;             //自费金额
    public BigDecimal totalCost;          //金额
    public String  itemname;         //名称
    public String  name;
    public int number;           //数量
    public String itemnumber;
    public String itemtotal;
    public BigDecimal price;              //单价
    public String itemprice;


    /**
     * Builds "￥", then the price formatted as "0.00" if it is present, then two spaces, "x" and
     * the quantity. For example, price 12.5 with number 3 gives "￥12.50  x3", and a null price
     * gives "￥  x3".
     */
    public String info() {
        DecimalFormat myformat = new DecimalFormat("0.00");
        StringBuilder info = new StringBuilder();
        info.append("￥");
        if (price != null)
            info.append(myformat.format(price.doubleValue()));
        info.append("  x").append(number);
        return info.toString();
    }

    /**
     * Formats the total with two fixed decimals and no grouping, so 1234.5 becomes "1234.50". A
     * null total gives an empty string.
     */
    public String totalCostF() {
        DecimalFormat myformat = new DecimalFormat("0.00");
        return totalCost != null ? myformat.format(totalCost.doubleValue()) : "";
    }

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
