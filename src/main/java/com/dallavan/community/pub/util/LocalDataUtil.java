/*
 * Reads and writes data kept on the device: the module list bundled as a raw resource, and
 * per-user JSON values in TPreferences. The TPreferences keys pass through getUserIdentification,
 * so each user's reminders, default hospitals, visited hospitals and search history are stored
 * apart. Lists are parsed with fastjson, and missing data gives an empty list. The
 * visited-hospital and search-history methods read their list, move the new entry to the front,
 * trim it and write it back.
 */
package com.dallavan.community.pub.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.AppContext;
import com.app.tanklib.TPreferences;
import com.app.tanklib.util.StringUtil;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.model.IndexVo;
import com.dallavan.community.pub.model.ModuleVo;
import com.dallavan.community.pub.model.healthremind.HealthRemindVo;
import com.dallavan.community.pub.model.my.HosVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据：随应用发布的模块列表等
 */
public class LocalDataUtil {
    private static LocalDataUtil instance;

    /**
     * The class holds no data besides this field; every instance reads and writes the same stored
     * values.
     */
    public static LocalDataUtil getInstance() {
        if (instance == null) {
            instance = new LocalDataUtil();
        }
        return instance;
    }

    /**
     * 本地模块列表，读自 res/raw/module（一个 ModuleVo）；文件为空时返回 null
     */
    public List<IndexVo> getModuleVoList() {
        String data = StringUtil.readFileFromRaw(AppContext.getContext(), R.raw.module);
        if (StringUtil.isEmpty(data)) {
            return null;
        }
        ModuleVo moduleVo = JSON.parseObject(data, ModuleVo.class);
        // Null when the JSON parses to nothing; items itself may still be null.
        return moduleVo == null ? null : moduleVo.items;
    }

    /**
     * 当前用户的健康提醒，保存在 TPreferences（JSON 数组）；没有时返回空列表
     */
    public List<HealthRemindVo> getHealthRemind() {
        String data = TPreferences.getInstance().getStringData(AppApplication.appApplication.getUserIdentification("healthRemind"));
        List<HealthRemindVo> list = null;
        if (!StringUtil.isEmpty(data)) {
            list = JSON.parseArray(data, HealthRemindVo.class);
        }
        // A missing or empty stored value gives a new, modifiable list, so callers can add to it
        // and save it back.
        return list == null ? new ArrayList<HealthRemindVo>() : list;
    }

    /**
     * 保存当前用户的健康提醒
     */
    public void setHealthRemind(List<HealthRemindVo> list) {
        TPreferences.getInstance().setStringData(AppApplication.appApplication.getUserIdentification("healthRemind"), JSON.toJSONString(list));
    }

    /**
     * 按 key 保存的默认医院（当前用户）；没有时返回 null
     */
    public HosVo getDefaultHospital(String key) {
        String data = TPreferences.getInstance().getStringData(AppApplication.appApplication.getUserIdentification(key));
        if (StringUtil.isEmpty(data)) {
            return null;
        }
        return JSON.parseObject(data, HosVo.class);
    }

    public void setDefaultHospital(String key, HosVo hosVo) {
        TPreferences.getInstance().setStringData(AppApplication.appApplication.getUserIdentification(key), JSON.toJSONString(hosVo));
    }

    /**
     * 访问过的医院，按类型（如 "0108" 缴费、"0102" 排队）分开保存：最近的在前，同一医院（code）只留一次，最多 5 家
     */
    public void saveVisitHos(HosVo hosVo, String type) {
        List<HosVo> list = getHasVisitHospital(type);
        // Walks backwards so that removing entry i does not shift entries still to be checked. A
        // hospital with a null code never matches, so it is added again each time.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (hosVo.code != null && hosVo.code.equals(list.get(i).code)) {
                list.remove(i);
            }
        }
        list.add(0, hosVo);
        // Example: with four stored, a new hospital makes five and nothing is trimmed; a sixth
        // distinct one pushes the oldest off the end.
        while (list.size() > 5) {
            list.remove(list.size() - 1);
        }
        saveDatatoLocal("visitHos" + type, list);
    }

    public List<HosVo> getHasVisitHospital(String type) {
        return getListFromLocal("visitHos" + type, HosVo.class);
    }

    /**
     * 当前用户按 key 保存的列表（JSON 数组）；没有时返回空列表
     */
    public <T> List<T> getListFromLocal(String key, Class<T> clazz) {
        String data = TPreferences.getInstance().getStringData(AppApplication.appApplication.getUserIdentification(key));
        List<T> list = null;
        if (!StringUtil.isEmpty(data)) {
            list = JSON.parseArray(data, clazz);
        }
        // Same empty-list rule as getHealthRemind, for any element type fastjson can map.
        return list == null ? new ArrayList<T>() : list;
    }

    public void saveDatatoLocal(String key, List<?> list) {
        TPreferences.getInstance().setStringData(AppApplication.appApplication.getUserIdentification(key), JSON.toJSONString(list));
    }

    /**
     * 搜索历史，按组（如 9 家庭药箱）分开保存（当前用户）：最近的在前，同一关键字只留一次，最多 8 个
     */
    public List<String> getSearchKeysList(Context context, int type) {
        return getListFromLocal("searchKeys" + type, String.class);
    }

    public void addToKeyHistory(String key, Context context, int type) {
        List<String> keys = getSearchKeysList(context, type);
        // remove(Object) drops the first equal key, so searching again for a stored key moves it
        // to the front instead of adding a copy.
        keys.remove(key);
        keys.add(0, key);
        while (keys.size() > 8) {
            keys.remove(keys.size() - 1);
        }
        saveDatatoLocal("searchKeys" + type, keys);
    }

    public void removeAllKeys(int type) {
        // Saves an empty JSON array rather than deleting the key, so the next read parses to an
        // empty list.
        saveDatatoLocal("searchKeys" + type, new ArrayList<String>());
    }
}
