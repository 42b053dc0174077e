/*
 * Keeps response headers as a map from name to value list and serializes them as a JSON object of
 * arrays, such as {"a":["1","2"]}. Empty names and null or empty lists are skipped. An empty map
 * serializes to an empty string.
 */
package com.iqiyi.transport;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Headers {
    private HashMap<String, List<String>> headers = new HashMap<>();

    public void putHeader(String name, List<String> value) {
        if (TextUtils.isEmpty(name))
            return;
        if (null == value || value.isEmpty())
            return;
        if (null == headers)
            headers = new HashMap<>();
        // A repeated name replaces the earlier list instead of appending to it.
        headers.put(name, value);
    }

    public String toJson() {
        if (null == headers || headers.isEmpty())
            return "";
        JSONObject hs = new JSONObject();
        for (String key : headers.keySet()) {
            try {
                hs.put(key, new JSONArray(headers.get(key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return hs.toString();
    }
}
