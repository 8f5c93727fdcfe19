/*
 * Holds one region entry (province, city, district, street, codes and pinyin) and turns it into an
 * org.json JSONObject. toJSON passes each field through addObjToJSONObject, which drops null
 * values, so only the fields that are set appear in the output. Equality looks at the city name
 * alone.
 */
package com.dallavan.community.pub.model.region;

import com.dallavan.community.pub.model.base.BaseVo;

import org.json.JSONObject;

public class BaseRegionVo extends BaseVo {
    public String city;
    public String pinyin;
    public long id;
    public String regionCode;
    public String province;
    public String district;
    public String street;
    public String pyCode;
    public String parent;
    public String level;

    /**
     * Sets only city and pinyin; id stays 0 and every other string stays null.
     */
    public BaseRegionVo(String city, String pinyin) {
        this.city = city;
        this.pinyin = pinyin;
    }

    public BaseRegionVo() {

    }

    /**
     * Null strings are left out, but id is a primitive long, so it is always written, as 0 when
     * unset.
     */
    public JSONObject toJSON() {
        JSONObject jobjResult = new JSONObject();
        addObjToJSONObject(jobjResult, "id", id);
        addObjToJSONObject(jobjResult, "regionCode", regionCode);
        addObjToJSONObject(jobjResult, "province", province);
        addObjToJSONObject(jobjResult, "city", city);
        addObjToJSONObject(jobjResult, "district", district);
        addObjToJSONObject(jobjResult, "street", street);
        addObjToJSONObject(jobjResult, "pyCode", pyCode);
        addObjToJSONObject(jobjResult, "parent", parent);
        addObjToJSONObject(jobjResult, "level", level);
        addObjToJSONObject(jobjResult, "pinyin", pinyin);
        return jobjResult;
    }

    /****
     * 数据添加至json对象
     *
     * @param jobj
     * @param key
     * @param value
     * @return
     */
    public boolean addObjToJSONObject(JSONObject jobj, String key, Object value) {
        // Returns true only when the pair was stored. A null object, a null value or any exception
        // from put leaves the object as it was and yields false.
        boolean result = false;
        if (jobj != null && value != null) {
            try {
                jobj.put(key, value);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "BaseRegionVo{" +
                "id=" + id +
                ", regionCode='" + regionCode + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", street='" + street + '\'' +
                ", pyCode='" + pyCode + '\'' +
                ", parent='" + parent + '\'' +
                ", level='" + level + '\'' +
                ", pinyin='" + pinyin + '\'' +
                '}';
    }

    public BaseRegionVo(String city) {
        this.city = city;
    }

    @Override
    public boolean equals(Object object) {
        // Only city takes part in the comparison, so two entries with the same city but different
        // ids or districts count as equal.
        BaseRegionVo city = (BaseRegionVo) object;
        return this.city.equals(city.city);
    }
}
