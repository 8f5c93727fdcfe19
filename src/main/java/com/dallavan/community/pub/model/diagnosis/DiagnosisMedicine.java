/*
 * Describes one prescribed drug with its name, specification, route, dose, frequency and count,
 * all kept as strings, so any number in them has to be parsed by the reader.
 */
package com.dallavan.community.pub.model.diagnosis;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosisMedicine extends AbsBaseVoSerializ {
    public String name;
    public String specifications;
    public String route;//给药途径
    public String dose;//剂量
    public String frequency;//频率
    public String days;//次数

    public DiagnosisMedicine() {
    }

    /**
     * The specifications field is not a parameter here, so it stays null unless assigned
     * afterwards.
     */
    public DiagnosisMedicine(String name,String route, String dose, String frequency, String days) {
        this.name = name;
        this.route = route;
        this.dose = dose;
        this.frequency = frequency;
        this.days = days;
    }

    @Override
    public void buideJson(JSONObject job) throws JSONException {
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
