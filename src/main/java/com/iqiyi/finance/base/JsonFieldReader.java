/*
 * Provides lenient readers that pull typed values out of org.json objects and arrays. They fall
 * back to a default instead of throwing. The scalar readers skip lookup on a null object or an
 * empty key. The readers swallow any exception, so callers get either a value or the default,
 * never an error.
 */
package com.iqiyi.finance.base;

import com.iqiyi.finance.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reader that contains safe methods to get a value from json object/array.
 */

public abstract class JsonFieldReader implements Serializable {

    /**
     * This uses a default of 0, so a missing key and a stored 0 look the same.
     */
    protected long readLong(JSONObject json, String key) {
        return readLong(json, key, 0);
    }

    protected long readLong(JSONObject json, String key, long defaultValue) {
        long value = defaultValue;
        if (json != null && !StringUtils.isEmpty(key)) {
            try {
                // optLong coerces numeric strings, for example "42" becomes 42. A value that
                // cannot be coerced keeps the default.
                value = json.optLong(key, value);
            } catch (Exception ignored) {
            }
        }

        return value;
    }

    /**
     * This uses a default of 0, like readLong.
     */
    protected int readInt(JSONObject json, String key) {
        return readInt(json, key, 0);
    }

    protected int readInt(JSONObject json, String key, int defaultValue) {
        int value = defaultValue;
        if (json != null && !StringUtils.isEmpty(key)) {
            try {
                // optInt truncates a stored double such as 3.9 to 3.
                value = json.optInt(key, value);
            } catch (Exception ignored) {
            }
        }

        return value;
    }

    /**
     * Reads an int the same way as {@link #readInt(JSONObject, String, int)}.
     */
    protected int readIntAdjust(JSONObject json, String key, int defaultValue) {
        int value = defaultValue;
        if (json != null && !StringUtils.isEmpty(key)) {
            try {
                value = json.optInt(key, value);
            } catch (Exception ignored) {
            }
        }

        return value;
    }

    /**
     * Reads an int the same way as {@link #readInt(JSONObject, String, int)}.
     */
    protected int readIntForceDefaultValue(JSONObject json, String key, int defaultValue) {
        // Passing defaultValue directly is the same as passing value here, because both hold the
        // default at this point.
        int value = defaultValue;
        if (json != null && !StringUtils.isEmpty(key)) {
            try {
                value = json.optInt(key, defaultValue);
            } catch (Exception ignored) {
            }
        }

        return value;
    }

    protected String readString(JSONObject json, String key) {
        return readString(json, key, "");
    }

    /**
     * This returns null, not an empty list, when the key is absent or not an array.
     */
    public List<String> parseArrayToListString(JSONObject json, String key) {
        List value = new ArrayList();
        JSONArray jsonArray = readArr(json, key);
        if (null == jsonArray)
            return null;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // An element that getString rejects is skipped after its stack trace is printed,
                // so the list can be shorter than the array.
                value.add(jsonArray.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    protected String readString(JSONObject json, String key, String defaultValue) {

        String value = defaultValue;

        if (json != null && !StringUtils.isEmpty(key)) {
            try {
                // The result, whether found or the fallback, always goes through
                // StringUtils.normalize.
                value = StringUtils.normalize(json.optString(key, value));
            } catch (Exception ignored) {
            }
        }
        return value;
    }

    /**
     * There is no null guard. A null json throws NullPointerException, which the catch turns into
     * a null result.
     */
    protected JSONObject readObj(JSONObject json, String key) {
        JSONObject value = null;

        try {
            value =  json.optJSONObject(key);
        } catch (Exception ignored) {
        }

        return value;
    }

    /**
     * A null array or an out-of-range index yields null.
     */
    protected JSONObject readObj(JSONArray json, int i) {
        JSONObject value = null;

        try {
            value =  json.optJSONObject(i);
        } catch (Exception ignored) {
        }

        return value;
    }

    /**
     * A missing key or a non-array value yields null, as does a null json through the catch.
     */
    protected JSONArray readArr(JSONObject json, String key) {
        JSONArray value = null;
        try {
            value =  json.optJSONArray(key);
        } catch (Exception ignored) {
        }

        return value;
    }

    protected boolean readBoolean(JSONObject json, String key){
        return  readBoolean(json, key, false);
    }
    /**
     * optBoolean also accepts the strings "true" and "false", ignoring case.
     */
    protected boolean readBoolean(JSONObject json, String key, boolean defaultValue){
        boolean value = defaultValue;
        if(json != null && !StringUtils.isEmpty(key)){
            try{
                value = json.optBoolean(key, value);
            }catch (Exception e){
            }
        }
        return value;
    }
}
