/*
 * Builds one in-memory list of cities from a JSON array of provinces in the bundled raw resource,
 * tagging each city with its province and level "2". The single instance is created and filled
 * under the class lock on the first getInstance call, and later calls return it unchanged.
 */
package com.dallavan.community.pub.cache;

import com.app.tanklib.AppContext;
import com.app.tanklib.util.StringUtil;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.model.region.BaseRegionVo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 地址数据缓存：省、市，读自随应用发布的 res/raw/city
 */
public class CityCache {
	private static CityCache cityCache;

	/** one entry per city, with its province */
	ArrayList<BaseRegionVo> cityList = new ArrayList<BaseRegionVo>();

	/**
	 * Loads the data on the first call; LoadingActivity makes that call on a thread of its own.
	 */
	public static synchronized CityCache getInstance() {
		if (cityCache == null) {
			cityCache = new CityCache();
			cityCache.load();
		}
		return cityCache;
	}

	private void load() {
		String data = StringUtil.readFileFromRaw(AppContext.getContext(), R.raw.city);
		// An empty resource leaves the list empty, and since the instance is already stored it is
		// never read again.
		if (StringUtil.isEmpty(data)) {
			return;
		}
		try {
			JSONArray provinces = new JSONArray(data);
			for (int i = 0; i < provinces.length(); i++) {
				JSONObject province = provinces.getJSONObject(i);
				JSONArray cities = province.getJSONArray("cities");
				for (int j = 0; j < cities.length(); j++) {
					BaseRegionVo vo = new BaseRegionVo(cities.getString(j));
					vo.province = province.getString("province");
					vo.level = "2";
					cityList.add(vo);
				}
			}
		} catch (JSONException e) {
			// A malformed entry stops the parse at that point, keeping the cities already added.
			e.printStackTrace();
		}
	}
}
