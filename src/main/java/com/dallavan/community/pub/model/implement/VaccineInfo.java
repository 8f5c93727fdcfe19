/*
 * Describes one vaccine: id, name, code, target disease, site, current and total doses, notes and
 * free and must flags coded 1 for yes and 2 for no.
 */
package com.dallavan.community.pub.model.implement;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class VaccineInfo extends AbsBaseVoSerializ {
    public String id;//(字符串,疫苗id)
    public String name;//(字符串,疫苗名称)
    public String code;//(字符串,疫苗代码)
    public String target;//(字符串,预防传染病)
    public String part;//(字符串,接种部位)
    /**
     * Read against count, for example 2 of 3 doses.
     */
    public int current;//(整型,当前剂次 -关联 ypzh)
    public int count;//(整型,接种总剂次)
    public String times;//(字符串,接种次数)
    public String meno;//(字符串,注意事项)
    /**
     * Unset ints read 0, which is neither 1 nor 2.
     */
    public int free;//(整型,是否自费[1-是,2-否])
    public int must;//(整型,是否必须[1-是,2-否])
    public String prophylactic;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
