/*
 * Holds one identity document and fills it from JSON. buideJson copies each of the five string
 * keys that is present and non-null, and otherwise leaves the field at its earlier value, which
 * starts as an empty string. Unlike the card and user parsers, it lets a JSONException reach the
 * caller; UserInfoVo.buideJson calls it inside its own try block.
 */
package com.dallavan.community.pub.model.cardmanage;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 证件信息
 */
public class CertificateVo implements Serializable {
    public String certificateNo = "";
    public String certificateType = "";//证件类型(1：身份证、2：户口本、3：护照、4：军官证、5：港澳通行证、6：台湾通行证)
    public String source = "";
    public String certificateTypeText = "";
    public String sourceText = "";
    public void buideJson(JSONObject job) throws JSONException {
        if(!job.isNull("certificateNo")){
            certificateNo = job.getString("certificateNo");
        }
        if(!job.isNull("certificateType")){
            certificateType = job.getString("certificateType");
        }
        if(!job.isNull("source")){
            source = job.getString("source");
        }
        if(!job.isNull("certificateTypeText")){
            certificateTypeText = job.getString("certificateTypeText");
        }
        if(!job.isNull("sourceText")){
            sourceText = job.getString("sourceText");
        }
    }
}
