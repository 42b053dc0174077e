package com.iqiyi.passportsdk.http;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns an account-server JSON response into the result object of a request.
 */
public abstract class BaseParser {

    public abstract Object parseResponse(JSONObject object);

    protected String readString(JSONObject object, String key) {
        return object == null ? "" : object.optString(key, "");
    }

    protected int readInt(JSONObject object, String key) {
        return readInt(object, key, 0);
    }

    protected int readInt(JSONObject object, String key, int def) {
        return object == null ? def : object.optInt(key, def);
    }

    protected JSONObject readObj(JSONObject object, String key) {
        return object == null ? null : object.optJSONObject(key);
    }

    protected JSONArray readArray(JSONObject object, String key) {
        return object == null ? null : object.optJSONArray(key);
    }
}
