/*
 * Holds process-wide app state: the logged-in user, reminder settings, demographic info,
 * vital-sign settings and several short "recent" lists, each cached in a field and stored in
 * TPreferences, mostly as JSON. Getters load lazily: they return the field if set, otherwise read
 * preferences and fill the field. The add methods put the new item first, drop entries with the
 * same key field, keep only a few, and rewrite the stored value. Most keys end with the login
 * user's id via getUserIdentification, so the user must be set before histories are read, and
 * clearInfo empties the caches so the next reads use the next user's keys. onCreate starts the
 * SDKs and registers preferences, the HTTP API and the model cache in serviceMap.
 */
package com.dallavan.community.pub;

import android.content.Context;
import android.os.AsyncTask;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.AppContext;
import com.app.tanklib.TPreferences;
import com.app.tanklib.http.AppHttpClient;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AppLogger;
import com.app.tanklib.util.StringUtil;
import com.baidu.mapapi.SDKInitializer;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.cache.ModelCache;
import com.dallavan.community.pub.model.DeptModelVo;
import com.dallavan.community.pub.model.IndexDemographicinfoVo;
import com.dallavan.community.pub.model.IndexVo;
import com.dallavan.community.pub.model.SettingMsgVo;
import com.dallavan.community.pub.model.account.LoginUser;
import com.dallavan.community.pub.model.account.MoudelConfigVo;
import com.dallavan.community.pub.model.cardmanage.FamilyVo;
import com.dallavan.community.pub.model.monitor.MonitorSetting;
import com.dallavan.community.pub.model.my.HosVo;
import com.dallavan.community.pub.model.sign.SignHosVo;
import com.dallavan.community.pub.util.LocalDataUtil;
import com.dallavan.community.pub.util.location.LocationService;
import com.dallavan.community.pub.view.sort.SortModel;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AppApplication extends com.app.tanklib.AppApplication {
    /**
     * Set near the end of onCreate; getAppContext dereferences it, so it must not be called before
     * onCreate has run.
     */
    public static AppApplication appApplication;

    public static FamilyVo selectFamilyVo;
    /**
     * Filled in onCreate from LocalDataUtil.
     */
    public static List<IndexVo> moduleVoList;
    /**
     * Replaced by GetModuleConfig.onPostExecute only when a request returns data; until then it
     * keeps its earlier value, possibly null.
     */
    public static MoudelConfigVo moudelConfigVo;

    /**
     * Read through getLoginUser so a user saved in preferences is restored after a restart.
     */
    public LoginUser loginUser; //登录用户对象

    public SettingMsgVo settingMsgVo;//登陆提醒说明对象


    public ArrayList<MonitorSetting> monitorSetting;//体征检测对象
    /**
     * On first use, builds nine default entries if this user has nothing stored and saves them
     * right away, so later calls and changeMonitor see the same list. Otherwise the stored JSON
     * array is parsed with fastjson. The field stays cached until clearInfo sets it to null.
     */
    public ArrayList<MonitorSetting> getMonitorSetting() {
        if (monitorSetting == null) {
            String data = TPreferences.getInstance().getStringData(getUserIdentification("monitorSetting"));
            if (StringUtil.isEmpty(data)) {
                monitorSetting = new ArrayList<>();
                monitorSetting.add(new MonitorSetting(R.drawable.icon_monitor_xy_big, "血压", 1, 1));
                monitorSetting.add(new MonitorSetting(R.drawable.icon_monitor_xt_big, "血糖", 0, 2));
                monitorSetting.add(new MonitorSetting(R.drawable.icon_monitor_tz_big, "体重", 1, 3));
                monitorSetting.add(new MonitorSetting(R.drawable.icon_monitor_sg_big, "身高", 0, 4));
                monitorSetting.add(new MonitorSetting(R.drawable.icon_monitor_xd_big, "BMI", 0, 5));
                monitorSetting.add(new MonitorSetting(R.drawable.icon_monitor_xl_big, "心率", 0, 6));
                monitorSetting.add(new MonitorSetting(R.drawable.icon_monitor_yw_big, "腰围", 0, 7));
                monitorSetting.add(new MonitorSetting(R.drawable.icon_monitor_xd_big, "运动指数", 0, 8));
                monitorSetting.add(new MonitorSetting(R.drawable.icon_monitor_xyang_big, "血氧", 0, 9));
                if (monitorSetting != null && monitorSetting.size() > 0) {
                    JSONArray jsonArray = new JSONArray();
                    for (MonitorSetting vo : monitorSetting) {
                        jsonArray.put(vo.toJson());
                    }
                    TPreferences.getInstance().setStringData(getUserIdentification("monitorSetting"), jsonArray.toString());
                }
            } else {
                // The cast expects the parsed list to be an ArrayList; the stored text is the JSON
                // array written by toJson in this class.
                monitorSetting = (ArrayList<MonitorSetting>) JSON.parseArray(data, MonitorSetting.class);
            }
        }
        return monitorSetting;
    }

    // 医院查询历史搜索关键字
    public ArrayList<String> hisSearchHosQueue;

    /**
     * Cached after the first call, and an empty list rather than null when nothing is stored.
     * Example: stored "a-b-c-" splits into [a, b, c], since String.split drops the trailing empty
     * string left by the last '-'.
     */
    public ArrayList<String> getHisSearchHosQueue() {
        if (hisSearchHosQueue != null) {
            return hisSearchHosQueue;
        }
        hisSearchHosQueue = new ArrayList<>();
        String data = TPreferences.getInstance().getStringData(getUserIdentification("hisSearchHosQueue"));
        if (!StringUtil.isEmpty(data)) {
            // 关键字以 "-" 分隔保存
            String[] keys = data.split("-");
            hisSearchHosQueue.addAll(Arrays.asList(keys));
        }
        return hisSearchHosQueue;
    }

    /**
     * Builds a new list with key first, followed by at most two older keywords that differ from
     * it, so the queue holds at most three. It reads the field, not getHisSearchHosQueue, so only
     * keywords already loaded into memory are carried over. Example: queue [b, a, c, d] and key a
     * give [a], then b (i=1), a is skipped, c (i=2), stop, giving [a, b, c].
     */
    public void addHisSearchHosQueue(String key) {
        ArrayList<String> list = new ArrayList<>();
        list.add(key);
        AppLogger.i("addHisSearchHosQueue: " + key);
        int i = 0;
        if (hisSearchHosQueue != null) {
            AppLogger.i("addHisSearchHosQueue: " + hisSearchHosQueue.size());
            for (String str : hisSearchHosQueue) {
                if (!key.equals(str)) {
                    list.add(str);
                    Log.e("1", "addHisSearchHosQueue: " + str);
                    i++;
                }
                // i counts only kept entries, so a skipped duplicate does not use up one of the
                // two slots.
                if (i == 2) {
                    break;
                }
            }
        }

        hisSearchHosQueue = list;

        // Each keyword is written with a trailing '-', e.g. [a, b, c] is stored as "a-b-c-", which
        // getHisSearchHosQueue splits back apart.
        if (hisSearchHosQueue != null && hisSearchHosQueue.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (String str : hisSearchHosQueue) {
                builder.append(str + "-");
            }
            TPreferences.getInstance().setStringData(getUserIdentification("hisSearchHosQueue"), builder.toString());
        }
    }

    public static int messageCount = 0;//消息的数量
    public LocationService locationService;
    /**
     * Only acts when the list has been loaded, normally through getMonitorSetting; if the field is
     * null, the call does nothing. index must be within 0..size-1, or get throws
     * IndexOutOfBoundsException. The whole list is then saved again under the user's key.
     */
    public void changeMonitor(int index, int flag) {
        if (monitorSetting != null && monitorSetting.size() > 0) {
            monitorSetting.get(index).flag = flag;
            JSONArray jsonArray = new JSONArray();
            for (MonitorSetting vo : monitorSetting) {
                jsonArray.put(vo.toJson());
            }
            TPreferences.getInstance().setStringData(getUserIdentification("monitorSetting"), jsonArray.toString());
        }
    }

    public static Context getAppContext() {
        return appApplication.getApplicationContext();
    }

    public IndexDemographicinfoVo demographicinfoVo;//一级首页人员信息对象

    // 体检签到端历史就诊机构
    public ArrayList<SignHosVo> hisSignHos;

    // 缴费信息查询历史就诊机构
    public ArrayList<com.dallavan.community.pub.model.onedaylist.HosVo> hisFeeQueryHos;

    // 网络预约历史就诊机构
    public ArrayList<HosVo> hisAppointHos;

    // 医院查询历史就诊机构
    public ArrayList<HosVo> hisSearchHos;

    // 医院查询历史查询地区
    public ArrayList<SortModel> hisSearchCity;

    /**
     * Drops the in-memory histories so the next getters read keys for whichever user is logged in
     * next. The per-user histories saved in preferences are left in place. The login user, the
     * reminder settings and the demographic info are removed from storage too, and the unread
     * message count goes to 0.
     */
    public void clearInfo() {
        // Static, so the count is reset for the whole process, not just this instance.
        messageCount = 0;
        hisSearchHos = null;
        hisSearchCity = null;
        hisAppointHos = null;
        hisFeeQueryHos = null;
        hisSignHos = null;
        hisSearchHosQueue = null;
        monitorSetting = null;
        // After this, getUserIdentification appends nothing, because getLoginUser finds neither
        // the field nor a stored user.
        setLoginUser(null);
        setSettingMsg(null);
        setDemographicinfoVo(null);
    }

    /**
     * Returns key plus the user id, e.g. "hisSignHos" with id 42 gives "hisSignHos42"; with no
     * user it returns the bare key. Calling getLoginUser here can restore the user from storage
     * and so start a GetModuleConfig request as a side effect.
     */
    public String getUserIdentification(String key) {
        return key + (getLoginUser() == null ? "" : getLoginUser().id);
    }

    //体检签到
    public void addHisSignHos(SignHosVo vo) {
        // Starts from the field only; if the history was never loaded with getHisSignHos, stored
        // entries are not merged in and are overwritten by the save below.
        if (hisSignHos == null)
            hisSignHos = new ArrayList<>();
        ArrayList<SignHosVo> list = new ArrayList<>();
        list.add(vo);
        int j = 0;
        for (SignHosVo hosVo : hisSignHos) {
            // Deduplicates by orgname, and each kept entry's orgname must be non-null for equals
            // to work. The new entry plus at most two others gives a cap of three.
            if (!hosVo.orgname.equals(vo.orgname)) {
                list.add(hosVo);
                j++;
            }
            if (j == 2) {
                break;
            }
        }

        hisSignHos = list;

        if (hisSignHos != null && hisSignHos.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (SignHosVo hosVo : hisSignHos) {
                jsonArray.put(hosVo.toJson());
            }
            TPreferences.getInstance().setStringData(getUserIdentification("hisSignHos"), jsonArray.toString());
        }
    }

    public void clearHisSignHos() {
        hisSignHos = null;
        // Writes null to the user's key so that the getter's StringUtil.isEmpty check returns null
        // afterwards.
        TPreferences.getInstance().setStringData(getUserIdentification("hisSignHos"), null);
    }

    /**
     * Returns null in three cases: nothing stored, an empty JSON array such as "[]", or JSON that
     * fails to parse (the stack trace is printed). The field is only set when the array has
     * entries, so an empty array is read from storage again on each call.
     */
    public ArrayList<SignHosVo> getHisSignHos() {
        ArrayList<SignHosVo> voList = null;
        if (hisSignHos != null) {
            return hisSignHos;
        } else {
            String data = TPreferences.getInstance().getStringData(getUserIdentification("hisSignHos"));
            if (StringUtil.isEmpty(data)) {
                return null;
            } else {
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        hisSignHos = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            SignHosVo vo = new SignHosVo();
                            // The SignHosVo method named buideJson fills the object from one
                            // element of the array written by addHisSignHos via toJson.
                            vo.buideJson(jsonArray.getJSONObject(i));
                            hisSignHos.add(vo);
                        }
                        voList = hisSignHos;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return voList;
    }
    //体检签到结束

    //缴费信息查询
    public void clearHisFeeQueryHos() {
        hisFeeQueryHos = null;
        TPreferences.getInstance().setStringData(getUserIdentification("hisFeeQueryHos"), null);
    }

    /**
     * Works the same way as getHisSignHos, using the onedaylist HosVo type and the user's
     * "hisFeeQueryHos" key.
     */
    public ArrayList<com.dallavan.community.pub.model.onedaylist.HosVo> getHisFeeQueryHos() {
        ArrayList<com.dallavan.community.pub.model.onedaylist.HosVo> voList = null;
        if (hisFeeQueryHos != null) {
            return hisFeeQueryHos;
        } else {
            String data = TPreferences.getInstance().getStringData(getUserIdentification("hisFeeQueryHos"));
            if (StringUtil.isEmpty(data)) {
                return null;
            } else {
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        hisFeeQueryHos = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            com.dallavan.community.pub.model.onedaylist.HosVo vo = new com.dallavan.community.pub.model.onedaylist.HosVo();
                            vo.buideJson(jsonArray.getJSONObject(i));
                            hisFeeQueryHos.add(vo);
                        }
                        voList = hisFeeQueryHos;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return voList;
    }

    /**
     * Newest first, deduplicated by orgname, at most three entries in total; it reads only the
     * in-memory field, like addHisSignHos.
     */
    public void addHisFeeQueryHos(com.dallavan.community.pub.model.onedaylist.HosVo vo) {
        if (hisFeeQueryHos == null)
            hisFeeQueryHos = new ArrayList<>();
        ArrayList<com.dallavan.community.pub.model.onedaylist.HosVo> list = new ArrayList<>();
        list.add(vo);
        int i = 0;
        for (com.dallavan.community.pub.model.onedaylist.HosVo hosVo : hisFeeQueryHos) {
            if (!hosVo.orgname.equals(vo.orgname)) {
                list.add(hosVo);
                i++;
            }
            if (i == 2) {
                break;
            }
        }

        hisFeeQueryHos = list;

        if (hisFeeQueryHos != null && hisFeeQueryHos.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (com.dallavan.community.pub.model.onedaylist.HosVo hosVo : hisFeeQueryHos) {
                jsonArray.put(hosVo.toJson());
            }
            TPreferences.getInstance().setStringData(getUserIdentification("hisFeeQueryHos"), jsonArray.toString());

        }
    }
    //缴费信息查询结束


    public void clearHisSearchHos() {
        // Clears both the cache and the stored copy for the current user only; other users' keys
        // are left untouched.
        hisSearchHos = null;
        TPreferences.getInstance().setStringData(getUserIdentification("hisSearchHos"), null);
    }

    //网络预约服务开始
    public ArrayList<HosVo> getHisAppointHos() {
        // Loads the online appointment hospital history once per user session; an empty or
        // unparseable stored value gives null.
        ArrayList<HosVo> voList = null;
        if (hisAppointHos != null) {
            return hisAppointHos;
        } else {
            String data = TPreferences.getInstance().getStringData(getUserIdentification("hisAppointHos"));
            if (StringUtil.isEmpty(data)) {
                return null;
            } else {
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        hisAppointHos = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HosVo vo = new HosVo();
                            vo.buideJson(jsonArray.getJSONObject(i));
                            hisAppointHos.add(vo);
                        }
                        voList = hisAppointHos;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return voList;
    }

    /**
     * Deduplicates by title rather than orgname; the new hospital plus up to two others, so at
     * most three are kept.
     */
    public void addHisAppointHos(HosVo vo) {
        if (hisAppointHos == null)
            hisAppointHos = new ArrayList<>();
        ArrayList<HosVo> list = new ArrayList<>();
        list.add(vo);
        int i = 0;
        for (HosVo hosVo : hisAppointHos) {
            if (!hosVo.title.equals(vo.title)) {
                list.add(hosVo);
                i++;
            }
            if (i == 2) {
                break;
            }
        }

        hisAppointHos = list;

        if (hisAppointHos != null && hisAppointHos.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (HosVo hosVo : hisAppointHos) {
                jsonArray.put(hosVo.toJson());
            }
            TPreferences.getInstance().setStringData(getUserIdentification("hisAppointHos"), jsonArray.toString());

        }
    }

    /**
     * Has no cache field and reads preferences on every call. Each organisation has its own key,
     * e.g. orgid "7" for user 42 reads "hisAppointDept742".
     */
    public ArrayList<DeptModelVo> getHisAppointDept(String orgid) {
        ArrayList<DeptModelVo> voList = null;
        String data = TPreferences.getInstance().getStringData(getUserIdentification("hisAppointDept" + orgid));
        if (StringUtil.isEmpty(data)) {
            return null;
        } else {
            try {
                JSONArray jsonArray = new JSONArray(data);
                if (jsonArray != null && jsonArray.length() > 0) {
                    voList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        DeptModelVo vo = new DeptModelVo();
                        vo.buideJson(jsonArray.getJSONObject(i));
                        voList.add(vo);
                    }
                    return voList;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Because there is no field, it loads the current list for vo.orgid from storage first.
     * Departments of different organisations never mix, since both the read and the write use
     * vo.orgid in the key.
     */
    public void addHisAppointDept(DeptModelVo vo) {
        ArrayList<DeptModelVo> hisAppointDept = getHisAppointDept(vo.orgid);
        ArrayList<DeptModelVo> list = new ArrayList<>();
        list.add(vo);
        int i = 0;
        if (hisAppointDept != null && hisAppointDept.size() > 0) {
            for (DeptModelVo hosVo : hisAppointDept) {
                // Departments are matched by title; the new one plus at most two others are kept.
                if (!hosVo.title.equals(vo.title)) {
                    list.add(hosVo);
                    i++;
                }
                if (i == 2) {
                    break;
                }
            }
        }

        hisAppointDept = list;

        if (hisAppointDept != null && hisAppointDept.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (DeptModelVo hosVo : hisAppointDept) {
                jsonArray.put(hosVo.toJson());
            }
            TPreferences.getInstance().setStringData(getUserIdentification("hisAppointDept" + vo.orgid), jsonArray.toString());
        }
    }
    //网络预约服务结束

    public ArrayList<HosVo> getHisSearchHos() {
        // Same loading rules as getHisAppointHos, under the "hisSearchHos" key.
        ArrayList<HosVo> voList = null;
        if (hisSearchHos != null) {
            return hisSearchHos;
        } else {
            String data = TPreferences.getInstance().getStringData(getUserIdentification("hisSearchHos"));
            if (StringUtil.isEmpty(data)) {
                return null;
            } else {
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        hisSearchHos = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HosVo vo = new HosVo();
                            vo.buideJson(jsonArray.getJSONObject(i));
                            hisSearchHos.add(vo);
                        }
                        voList = hisSearchHos;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return voList;
    }

    /**
     * Keeps the new hospital plus up to four others with a different title, so up to five.
     * Example: [A, B, C, D, E, F] and new C give [C, A, B, D, E].
     */
    public void addHisSearchHos(HosVo vo) {
        if (hisSearchHos == null)
            hisSearchHos = new ArrayList<>();
        ArrayList<HosVo> list = new ArrayList<>();
        list.add(vo);
        int i = 0;
        for (HosVo hosVo : hisSearchHos) {
            if (!hosVo.title.equals(vo.title)) {
                list.add(hosVo);
                i++;
            }
            // The limit is four here and in addHisSearchCity, against two in the other histories.
            if (i == 4) {
                break;
            }
        }

        hisSearchHos = list;

        if (hisSearchHos != null && hisSearchHos.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (HosVo hosVo : hisSearchHos) {
                jsonArray.put(hosVo.toJson());
            }
            TPreferences.getInstance().setStringData(getUserIdentification("hisSearchHos"), jsonArray.toString());
        }
    }


    //医院查询开始
    public void clearHisSearchCity() {
        // Clears the recent-region list for the current user only.
        hisSearchCity = null;
        TPreferences.getInstance().setStringData(getUserIdentification("hisSearchCity"), null);
    }

    /**
     * Regions are rebuilt as SortModel objects from the stored JSON array; an empty or unparseable
     * value gives null.
     */
    public ArrayList<SortModel> getHisSearchCity() {
        ArrayList<SortModel> voList = null;
        if (hisSearchCity != null) {
            return hisSearchCity;
        } else {
            String data = TPreferences.getInstance().getStringData(getUserIdentification("hisSearchCity"));
            if (StringUtil.isEmpty(data)) {
                return null;
            } else {
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        hisSearchCity = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            SortModel vo = new SortModel();
                            vo.buideJson(jsonArray.getJSONObject(i));
                            hisSearchCity.add(vo);
                        }
                        voList = hisSearchCity;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return voList;
    }

    /**
     * Deduplicated by name, newest first, at most five entries; like the other adders it merges
     * only what is already in memory.
     */
    public void addHisSearchCity(SortModel vo) {
        if (hisSearchCity == null)
            hisSearchCity = new ArrayList<>();
        ArrayList<SortModel> list = new ArrayList<>();
        list.add(vo);
        int i = 0;
        for (SortModel sm : hisSearchCity) {
            if (!sm.name.equals(vo.name)) {
                list.add(sm);
                i++;
            }
            if (i == 4) {
                break;
            }
        }

        hisSearchCity = list;

        if (hisSearchCity != null && hisSearchCity.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (SortModel sm : hisSearchCity) {
                jsonArray.put(sm.toJson());
            }
            TPreferences.getInstance().setStringData(getUserIdentification("hisSearchCity"), jsonArray.toString());
        }
    }
    //医院查询结束

    public IndexDemographicinfoVo getDemographicinfoVo() {
        // Stored under the fixed key "demographicinfoVo", not per user, so it is shared across
        // logins until setDemographicinfoVo(null) or clearInfo removes it.
        if (demographicinfoVo != null) {
            return demographicinfoVo;
        } else {
            String data = TPreferences.getInstance().getStringData("demographicinfoVo");
            if (StringUtil.isEmpty(data)) {
                return null;
            }
            demographicinfoVo = new IndexDemographicinfoVo();
            demographicinfoVo.buideJson(data);
            return demographicinfoVo;
        }
    }

    /**
     * Passing null removes the stored copy, so a later getDemographicinfoVo returns null instead
     * of reloading old data.
     */
    public void setDemographicinfoVo(IndexDemographicinfoVo demographicinfoVo) {
        this.demographicinfoVo = demographicinfoVo;
        if (demographicinfoVo != null) {
            TPreferences.getInstance().setStringData("demographicinfoVo", demographicinfoVo.toJsonString());
        } else {
            TPreferences.getInstance().setStringData("demographicinfoVo", null);
        }
    }

    /**
     * Same pattern as setDemographicinfoVo, under the fixed key "settingMsgVo".
     */
    public void setSettingMsg(SettingMsgVo msgVo) {
        settingMsgVo = msgVo;
        if (settingMsgVo != null) {
            TPreferences.getInstance().setStringData("settingMsgVo", settingMsgVo.toJsonString());
        } else {
            TPreferences.getInstance().setStringData("settingMsgVo", null);
        }
    }

    /**
     * Loads from the global "settingMsgVo" key on a cache miss and keeps the result in the field.
     */
    public SettingMsgVo getSettingMsg() {
        if (settingMsgVo != null) {
            return settingMsgVo;
        } else {
            String data = TPreferences.getInstance().getStringData("settingMsgVo");
            if (StringUtil.isEmpty(data)) {
                return null;
            }
            settingMsgVo = new SettingMsgVo();
            settingMsgVo.buideJson(data);
            return settingMsgVo;
        }
    }

    /**
     * Saved under the fixed key "loginUser". The getUserIdentification suffix for every history
     * comes from this object, so changing the user switches which stored histories are read and
     * written.
     */
    public void setLoginUser(LoginUser loginUser) {
        this.loginUser = loginUser;
        if (loginUser != null) {
            TPreferences.getInstance().setStringData("loginUser", loginUser.toJsonString());
        } else {
            TPreferences.getInstance().setStringData("loginUser", null);
        }
    }

    /**
     * A module-config request is started only when the user is restored from storage, that is,
     * when the field was null and stored data existed; later calls return the field.
     */
    public LoginUser getLoginUser() {
        if (loginUser != null) {
            return loginUser;
        } else {
            String data = TPreferences.getInstance().getStringData("loginUser");
            if (StringUtil.isEmpty(data)) {
                return null;
            }
            loginUser = new LoginUser();
            loginUser.buideLocalJson(data);
            // Must be created after loginUser is assigned, because the task's field initializer
            // reads loginUser.sn; before the assignment it would throw NullPointerException.
            GetModuleConfig getModuleConfig = new GetModuleConfig();
            getModuleConfig.execute();
            return loginUser;
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs here, before onCreate, so classes in secondary dex files can be loaded by the rest
        // of startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        /* 启用调试模式 */
        JPushInterface.setDebugMode(true);
        // Initialises push, location, Baidu map and Fresco before the services below are
        // registered.
        JPushInterface.init(this); // 初始化 JPush
        locationService = new LocationService(getApplicationContext());
        SDKInitializer.initialize(getApplicationContext());
        Fresco.initialize(this);
        TPreferences preferences = new TPreferences(this);
        // Must be set before HttpApi is built. getSetting returns null when the raw setting
        // resource is empty, which would throw here.
        HttpApi.url = getSetting().url;
        HttpApi httpApi = new HttpApi(new AppHttpClient());
        ModelCache modelCache = new ModelCache();
        // Other code looks these services up in serviceMap by these string keys, so the keys must
        // stay the same.
        serviceMap.put("com.dallavan.app.preferences", preferences);
        serviceMap.put("com.dallavan.app.httpapi", httpApi);
        serviceMap.put("com.dallavan.app.service.modelcache", modelCache);
        System.out.println("BuildConfig.DEBUG==============" + BuildConfig.DEBUG);
        AppLogger.setDebug(BuildConfig.DEBUG);

        // Assigned only after the setup above, so anything run during that setup cannot use
        // getAppContext.
        appApplication = this;

        moduleVoList = LocalDataUtil.getInstance().getModuleVoList();
    }

    @Override
    public String getTag() {
        // Returns "mhealthp".
        return "mhealth" + "p";
    }

    /**
     * Loaded once from R.raw.setting by getSetting and cached.
     */
    Setting setting;
    /**
     * Parses the raw JSON with fastjson on the first call. If the file is empty the field stays
     * null, and the next call tries again.
     */
    public Setting getSetting() {
        if (setting == null) {
            String settingStr = StringUtil.readFileFromRaw(AppContext.getContext(),
                    R.raw.setting);
            if (!StringUtil.isEmpty(settingStr))
                setting = JSON.parseObject(settingStr, Setting.class);
        }
        return setting;
    }

    /**
     * Toast.makeText needs a thread with a Looper, normally the main thread.
     */
    public void showShortToast(String content) {
        Toast.makeText(this,content,Toast.LENGTH_SHORT).show();
    }
    public void showLongToast(String content) {
        Toast.makeText(this,content,Toast.LENGTH_LONG).show();
    }

    /**
     * doInBackground runs the "moduleConfig" request off the main thread; onPostExecute runs on
     * the main thread and updates the static moudelConfigVo.
     */
    class GetModuleConfig extends AsyncTask<Void, Object, ResultModel<MoudelConfigVo>> {
        /**
         * Field initializers run when the task is constructed, so loginUser must be non-null at
         * that point.
         */
        private final String sn = loginUser.sn;

        @Override
        protected ResultModel<MoudelConfigVo> doInBackground(Void... voids) {
            // Uses the sn taken from the outer loginUser field when the task was created.
            ResultModel<MoudelConfigVo> response = HttpApi.getInstance().parserData(MoudelConfigVo.class,
                    "moduleConfig", new BsoftNameValuePair("sn", sn)
            );
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ResultModel<MoudelConfigVo> result) {
            super.onPostExecute(result);
            // A failed or empty response leaves the previous moudelConfigVo in place.
            if (result != null && result.data != null) {
                moudelConfigVo = result.data;
            }
        }
    }
}
