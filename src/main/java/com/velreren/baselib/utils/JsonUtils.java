package com.velreren.baselib.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * JSON helpers that never throw: a missing key or bad text gives an empty value.
 */
public class JsonUtils {

    /**
     * A JSONObject with keys.get(i) mapped to values.get(i); extra keys or values are ignored.
     */
    public static JSONObject buildJson(List<String> keys, List<?> values) {
        JSONObject json = new JSONObject();
        if (keys == null || values == null) {
            return json;
        }
        int size = Math.min(keys.size(), values.size());
        for (int i = 0; i < size; i++) {
            try {
                json.put(keys.get(i), values.get(i));
            } catch (JSONException e) {
                // a null key is skipped
            }
        }
        return json;
    }

    public static JSONObject buildJsonObject(List<String> keys, List<?> values) {
        return buildJson(keys, values);
    }

    public static String readString(JSONObject json, String key) {
        return json == null ? "" : json.optString(key, "");
    }

    public static JSONObject readJsonObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static JSONObject parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
