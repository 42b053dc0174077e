package com.velreren.financesdk.forpay.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Null-safe reads of JSON fields and the JSON text of a map.
 */
public class JsonUtil {

    /** "" when the object is null or the key is absent. */
    public static String getString(JSONObject json, String key) {
        return json == null ? "" : json.optString(key, "");
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }

    public static String toJson(Map<String, String> map) {
        return new JSONObject(map).toString();
    }
}
