package com.iqiyi.passportsdk.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The provinces of the location picker (the server's "province" array: id, name) and the one
 * picked.
 */
public class ProvinceData {
    public static final List<ProvinceBean> provinces = ProvinceBean.list;
    public static ProvinceBean selectedProvince;

    public static void parseProvinces(JSONObject data) {
        provinces.clear();
        JSONArray array = data.optJSONArray("province");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                ProvinceBean bean = new ProvinceBean();
                bean.provinceCode = item.optString("id");
                bean.provinceName = item.optString("name");
                provinces.add(bean);
            }
        }
    }

    /** Clears the pick; the list stays for the picker and the province row. */
    public static void clearProvinces() {
        selectedProvince = null;
    }
}
