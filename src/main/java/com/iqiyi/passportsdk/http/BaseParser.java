package com.iqiyi.passportsdk.http;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns an account-server JSON response into the result object of a request.
 */
public abstract class BaseParser {

    /** A parsed reply that reports a failure: the request's callback gets onFailed(error). */
    public static final class Failure {
        public final Object error;

        Failure(Object error) {
            this.error = error;
        }
    }

    public abstract Object parseResponse(JSONObject object);

    protected Object fail(Object error) {
        return new Failure(error);
    }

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
