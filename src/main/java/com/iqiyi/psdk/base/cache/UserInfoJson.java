package com.iqiyi.psdk.base.cache;

import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A user's info as a flat string map (for the logout cache) and back.
 */
class UserInfoJson {
    private static final String KEY_USER = "user_info";

    static Map<String, String> toMap(UserInfo userInfo) {
        Map<String, String> map = new HashMap<>();
        try {
            map.put(KEY_USER, userInfo.toJson().toString());
        } catch (JSONException e) {
            // an unreadable user is not cached
        }
        return map;
    }

    static UserInfo fromJson(JSONObject json) throws JSONException {
        return UserInfo.fromJson(new JSONObject(json.getString(KEY_USER)));
    }
}
