/*
 * Parses the area-code list into a map from section key to its regions. A cached copy is the data
 * object itself, while a server reply wraps it under "data".
 */
package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.http.BaseParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the area-code list: {"data": {"local": [..], "hotareas": [..], "areas": [..]}} or the data
 * object itself, each region {"name", "code", "letter"}; the result maps those keys to their regions.
 */
public class RegionParser extends BaseParser {
    private final boolean fromCache;

    public RegionParser(boolean fromCache) {
        this.fromCache = fromCache;
    }

    @Override
    public Object parseResponse(JSONObject object) {
        return parse(object);
    }

    public Map<String, List<Region>> parse(JSONObject object) {
        // For a server reply, a missing "data" object gives null here.
        JSONObject data = fromCache ? object : readObj(object, "data");
        Map<String, List<Region>> map = new LinkedHashMap<>();
        // A missing data object gives an empty map, never null.
        if (data == null) {
            return map;
        }
        // LinkedHashMap keeps this key order, and each key gets a list, which is empty when its
        // array is absent.
        for (String key : new String[]{"local", "hotareas", "areas"}) {
            List<Region> list = new ArrayList<>();
            JSONArray array = readArray(data, key);
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that are not objects are skipped; a missing field becomes an empty
                // string.
                if (item != null) {
                    list.add(new Region(readString(item, "name"), readString(item, "code"), readString(item, "letter")));
                }
            }
            map.put(key, list);
        }
        return map;
    }
}
