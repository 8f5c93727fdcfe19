/*
 * Hospital record mapped to and from JSON under key names that match its fields: buideJson copies
 * twenty-six keys when they are present and non-null, and toJson writes them all back. Coordinates
 * and distance are doubles, while distances holds a separately supplied string. This class does
 * not derive either one from the other.
 */
package com.dallavan.community.pub.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：暂时处理为全部用的包括科室，医生的所有医院信息
 *
 */
public class HospVo extends AbsBaseVoSerializ {
    /**
     * This id is numeric, unlike the String ids in the other models, and buideJson reads it with
     * getInt.
     */
    public int id;
    public String code;
    public String title;
    public int kinds;
    public String address;
    public String regionname;
    public String telephone;
    public String region;
    public String fax;
    public String website;
    public String spell;
    public String serverphone;
    public String servercontent;
    public String servertime;
    public String traffic;
    public String serverman;
    public int flag;
    public int lastmodifyuser;
    public int rank;
    /**
     * A long read with getLong and written back unchanged by toJson.
     */
    public long lastmodifydate;
    /**
     * 经度
     */
    public double longitude;
    /**
     * 纬度
     */
    public double latitude;
    public String introduce;
    /**
     * Starts as an empty string, so toJson writes picurl as "" even when buideJson never saw the
     * key.
     */
    public String picurl = "";
    /**
     * Read as a double from the JSON. Nothing in this class computes it from longitude and
     * latitude.
     */
    public double distance;
    public String distances;

    /**
     * Each key is read only when it is present and non-null; otherwise the default stays. The
     * method catches its own JSONException, so a conversion failure on one key, such as a
     * non-numeric id, skips every later key but keeps those already read.
     */
    @Override
    public void buideJson(JSONObject job) throws JSONException {
        try {
            if (!job.isNull("id")) {
                id = job.getInt("id");
            }
            if (!job.isNull("code")) {
                code = job.getString("code");
            }
            if (!job.isNull("title")) {
                title = job.getString("title");
            }
            if (!job.isNull("kinds")) {
                kinds = job.getInt("kinds");
            }
            if (!job.isNull("address")) {
                address = job.getString("address");
            }
            if (!job.isNull("longitude")) {
                longitude = job.getDouble("longitude");
            }
            if (!job.isNull("latitude")) {
                latitude = job.getDouble("latitude");
            }
            if (!job.isNull("rank")) {
                rank = job.getInt("rank");
            }
            if (!job.isNull("region")) {
                region = job.getString("region");
            }
            if (!job.isNull("regionname")) {
                regionname = job.getString("regionname");
            }
            if (!job.isNull("telephone")) {
                telephone = job.getString("telephone");
            }
            if (!job.isNull("spell")) {
                spell = job.getString("spell");
            }
            if (!job.isNull("fax")) {
                fax = job.getString("fax");
            }
            if (!job.isNull("website")) {
                website = job.getString("website");
            }
            if (!job.isNull("serverphone")) {
                serverphone = job.getString("serverphone");
            }
            if (!job.isNull("servercontent")) {
                servercontent = job.getString("servercontent");
            }
            if (!job.isNull("serverman")) {
                serverman = job.getString("serverman");
            }
            if (!job.isNull("servertime")) {
                servertime = job.getString("servertime");
            }
            if (!job.isNull("traffic")) {
                traffic = job.getString("traffic");
            }
            if (!job.isNull("flag")) {
                flag = job.getInt("flag");
            }
            if (!job.isNull("lastmodifyuser")) {
                lastmodifyuser = job.getInt("lastmodifyuser");
            }
            if (!job.isNull("lastmodifydate")) {
                lastmodifydate = job.getLong("lastmodifydate");
            }
            // A JSON null for picurl leaves the empty-string default in place instead of setting
            // the field to null.
            if (!job.isNull("picurl")) {
                picurl = job.getString("picurl");
            }
            if (!job.isNull("distance")) {
                distance = job.getDouble("distance");
            }
            if (!job.isNull("distances")) {
                distances = job.getString("distances");
            }
            if (!job.isNull("introduce")) {
                introduce = job.getString("introduce");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        // Primitive fields are always written, so a missing id or missing coordinates appear as 0.
        // String fields that are null are dropped by put, so they are absent from the output.
        JSONObject ob = new JSONObject();
        try {
            ob.put("id", id);
            ob.put("code", code);
            ob.put("title", title);
            ob.put("kinds", kinds);
            ob.put("address", address);
            // org.json rejects NaN and infinite doubles with a JSONException, which is caught
            // below and leaves every later key unwritten.
            ob.put("longitude", longitude);
            ob.put("latitude", latitude);
            ob.put("rank", rank);
            ob.put("region", region);
            ob.put("regionname", regionname);
            ob.put("telephone", telephone);
            ob.put("spell", spell);
            ob.put("fax", fax);
            ob.put("website", website);
            ob.put("title", title);
            ob.put("serverphone", serverphone);
            ob.put("servercontent", servercontent);
            ob.put("serverman", serverman);
            ob.put("servertime", servertime);
            ob.put("traffic", traffic);
            ob.put("flag", flag);
            ob.put("lastmodifyuser", lastmodifyuser);
            ob.put("lastmodifydate", lastmodifydate);
            ob.put("picurl", picurl);
            ob.put("distance", distance);
            ob.put("distances", distances);
            ob.put("introduce", introduce);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ob;
    }
}
