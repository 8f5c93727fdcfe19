/*
 * Header for a daily inpatient list, holding the date, visit number, hospital, insurance relation
 * and bed number, with the prepaid total and balance as BigDecimal plus display formatters.
 */
package com.dallavan.community.pub.model.onedaylist;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class OneDayBaseVo extends AbsBaseVoSerializ {

    public String date;            //预交款日期
    public String number;            //门诊号
    public String hosName;
    public String medicalInsurance;  //医保关系
    public String bedNum;
    public BigDecimal preMoney;             //预交款总金额
    public BigDecimal balance;              //余额


    /**
     * Joins bed number plus "床", visit number and insurance relation with two spaces between each.
     * For example, "12", "A001" and "自费" give "12床  A001  自费".
     */
    public String infoStr() {
        //床号 + 门诊号 + 医保关系
        return bedNum + "床" + "  " + number + "  " + medicalInsurance;
    }

    /**
     * Two fixed decimals and no grouping separator, so 1500 becomes "1500.00". A null amount gives
     * "".
     */
    public String preMoneyStr() {
        DecimalFormat myformat = new DecimalFormat("0.00");
        return preMoney != null ? myformat.format(preMoney.doubleValue()) : "";//预交款总金额
    }

    /**
     * Formats the balance the same way as preMoneyStr.
     */
    public String balanceStr() {
        DecimalFormat myformat = new DecimalFormat("0.00");
        return balance != null ? myformat.format(balance.doubleValue()) : "";//余额
    }

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
