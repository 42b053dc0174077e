package com.iqiyi.passportsdk.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The cities of the location picker (the server's "city" array: id, name, pid = province id) and
 * the one picked.
 */
public class CityData {
    public static final List<CityBean> cities = CityBean.list;
    public static CityBean selectedCity;

    public static void parseCities(JSONObject data) {
        cities.clear();
        JSONArray array = data.optJSONArray("city");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                CityBean bean = new CityBean();
                bean.cityCode = item.optString("id");
                bean.cityName = item.optString("name");
                bean.provinceCode = item.optString("pid");
                cities.add(bean);
            }
        }
    }

    /** Clears the pick; the list stays for the picker and the city row. */
    public static void clearCities() {
        selectedCity = null;
    }
}
