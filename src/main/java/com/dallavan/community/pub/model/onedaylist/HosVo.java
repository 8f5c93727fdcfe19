/*
 * Module entry for an organisation, carrying ids, module code, organisation id and name, and a
 * URL, and converting to and from org.json objects under keys that match the field names.
 */
package com.dallavan.community.pub.model.onedaylist;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class HosVo extends AbsBaseVoSerializ
{
    /**
     * 主键
     */
    public String id;
    /**
     * 一定字段 一般也是主键
     */
    public String moudlecode;
    /**
     * 非一定  唯一标示
     */
    public String mid;
    /**
     * 一定字段
     */
    public String orgid;
    public String url;
    /**
     * 非一定
     */
    public String orgname;

    /**
     * Copies each of the six keys only when it is present and not JSON null, so missing keys leave
     * the current field values as they were. A type error is caught and printed, which stops
     * further copying, while fields already copied keep their new values.
     */
    @Override
    public void buideJson(JSONObject job) throws JSONException
    {
        try
        {
            if (!job.isNull("id"))
                this.id = job.getString("id");
            if (!job.isNull("moudlecode"))
                this.moudlecode = job.getString("moudlecode");
            if (!job.isNull("mid"))
                this.mid = job.getString("mid");
            if (!job.isNull("orgid"))
                this.orgid = job.getString("orgid");
            if (!job.isNull("orgname"))
                this.orgname = job.getString("orgname");
            if (!job.isNull("url"))
                this.url = job.getString("url");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Writes all six fields under their own names. With org.json, putting a null value removes the
     * key, so null fields are simply left out. Reading the result back through buideJson restores
     * every non-null field.
     */
    @Override
    public JSONObject toJson()
    {
        JSONObject ob = new JSONObject();
        try
        {
            ob.put("id", this.id);
            ob.put("moudlecode", this.moudlecode);
            ob.put("mid", this.mid);
            ob.put("orgid", this.orgid);
            ob.put("orgname", this.orgname);
            ob.put("url", this.url);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return ob;

    }
}
