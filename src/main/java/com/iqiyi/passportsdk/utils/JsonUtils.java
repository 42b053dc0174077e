/*
 * Reads values from org.json objects and arrays without throwing. Each read checks its container
 * for null and then uses the matching opt accessor, so a null container, a missing key or an
 * out-of-range index gives "", 0, 0L, the given default or null. Many public names only forward to
 * one reader, such as readObj, readJsonObject and getJSONObject to readObject. Writes go through
 * put, which swallows the JSONException, and toMap flattens JSON object text into string pairs.
 */
package com.iqiyi.passportsdk.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe reads and writes of JSON: a missing key or a null object gives "", 0, false or null.
 */
public class JsonUtils {

    public static String readString(JSONObject json, String key) {
        // The explicit "" fallback makes a missing key give an empty string; getString and
        // optString forward here unchanged.
        return json == null ? "" : json.optString(key, "");
    }

    public static String getString(JSONObject json, String key) {
        return readString(json, key);
    }

    public static String optString(JSONObject json, String key) {
        return readString(json, key);
    }

    /** The value of the key as JSON text (an object or array) or plain text. */
    public static String getJsonString(JSONObject json, String key) {
        // opt keeps the raw value, so a nested object such as {"a":1} comes back as the text
        // {"a":1}, and a number 5 as "5".
        Object value = json == null ? null : json.opt(key);
        return value == null ? "" : value.toString();
    }

    public static int readInt(JSONObject json, String key) {
        // A missing key and a null object both give 0, so a caller cannot tell them from a stored
        // 0.
        return json == null ? 0 : json.optInt(key);
    }

    public static long getLong(JSONObject json, String key) {
        return json == null ? 0L : json.optLong(key);
    }

    public static boolean readBoolean(JSONObject json, String key, boolean defaultValue) {
        return json == null ? defaultValue : json.optBoolean(key, defaultValue);
    }

    public static JSONObject readObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static JSONObject readObj(JSONObject json, String key) {
        return readObject(json, key);
    }

    public static JSONObject readJsonObject(JSONObject json, String key) {
        return readObject(json, key);
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        return readObject(json, key);
    }

    public static JSONArray optArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }

    public static JSONObject getObject(JSONArray array, int index) {
        // optJSONObject gives null both for an index out of range and for an element that is not
        // an object; the three aliases below forward here.
        return array == null ? null : array.optJSONObject(index);
    }

    public static JSONObject getObjectAt(JSONArray array, int index) {
        return getObject(array, index);
    }

    public static JSONObject objectAt(JSONArray array, int index) {
        return getObject(array, index);
    }

    public static JSONObject getJSONObjectAt(JSONArray array, int index) {
        return getObject(array, index);
    }

    public static JSONArray arrayAt(JSONArray array, int index) {
        return array == null ? null : array.optJSONArray(index);
    }

    public static void put(JSONObject json, String key, Object value) {
        // Nothing is written into a null object or under a null key.
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
            // a NaN or infinite number is left out
        }
    }

    public static void putValue(JSONObject json, String key, Object value) {
        put(json, key, value);
    }

    public static void putJsonObject(JSONObject json, String key, JSONObject value) {
        put(json, key, value);
    }

    /** The pairs of a JSON object text; empty when the text is no JSON object. */
    public static Map<String, String> toMap(String jsonText) {
        // A new HashMap is returned on each call, so the order of the pairs does not follow the
        // text.
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(jsonText)) {
            return map;
        }
        try {
            JSONObject json = new JSONObject(jsonText);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns every value into text: {"a":1,"b":{"c":2}} gives a="1" and
                // b="{"c":2}".
                map.put(key, json.optString(key));
            }
        } catch (JSONException ignored) {
            // not a JSON object
        }
        return map;
    }
}
