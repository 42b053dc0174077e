/*
 * Turns registry JSON into a RegistryBean and splits "key=value" parameter strings. ActivityRouter
 * parses each request that starts with "{", and builds its registry id from biz_id and biz_sub_id.
 * A missing field becomes "".
 */
package org.velreren.video.router.registry;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

public class RegistryJsonUtil {
    private static final String TAG = "RegistryJsonUtil";

    /** The registry request in the JSON; null when the text is no registry JSON. */
    public static RegistryBean parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            RegistryBean bean = new RegistryBean();
            bean.biz_id = obj.optString("biz_id", "");
            bean.biz_plugin = obj.optString("biz_plugin", "");
            JSONObject params = obj.optJSONObject("biz_params");
            // biz_params may be a nested object or a string that holds JSON; in the second case
            // the string is parsed again, and if it is not valid JSON the whole request gives
            // null.
            if (params == null && !TextUtils.isEmpty(obj.optString("biz_params"))) {
                params = new JSONObject(obj.optString("biz_params"));
            }
            if (params != null) {
                // optString gives back an object value as its JSON text, so biz_statistics can
                // stay an object in the request and still be read as a string later.
                bean.biz_sub_id = params.optString("biz_sub_id", "");
                bean.biz_params = params.optString("biz_params", "");
                bean.biz_dynamic_params = params.optString("biz_dynamic_params", "");
                bean.biz_extend_params = params.optString("biz_extend_params", "");
                bean.biz_statistics = params.optString("biz_statistics", "");
            }
            return bean;
        } catch (JSONException e) {
            DebugLog.e(TAG, "not a registry json: ", json);
            return null;
        }
    }

    /** The pairs of a "key=value&key2=value2" parameter text, values decoded. */
    public static Map<String, String> getBizParamsMap(String params) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(params)) {
            return map;
        }
        // Example: "id=12&name=a%20b&x&=y" gives {id=12, name=a b}. "x" has no '=' and "=y" has an
        // empty key, so both are skipped. A value is split at its first '=' only, so "a=b=c" maps
        // a to "b=c", and a repeated key keeps its last value.
        for (String pair : params.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }
}
