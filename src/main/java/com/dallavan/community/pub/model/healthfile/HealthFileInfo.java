/*
 * Holds a health record's allergy, disease, surgery, transfusion, family and hereditary histories,
 * of which only familyHistorys is a list. Its JSON hooks do nothing: buideJson leaves every field
 * unset and toJson returns null.
 */
package com.dallavan.community.pub.model.healthfile;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康档案：病史信息
 */
public class HealthFileInfo extends AbsBaseVoSerializ {
    public String allergicHistory;//过敏史
    public String diseaseHistory;//疾病史
    public String operationHistory;//手术史
    public String transfusionHistory;//输血史
    public List<String> familyHistorys;//家族史
    public String heredityHistory;//遗传史

    @Override
    public void buideJson(JSONObject job) throws JSONException {
    }

    @Override
    public JSONObject toJson() {
        // Returns null rather than an empty object, so callers serializing it get no JSON.
        return null;
    }
}
