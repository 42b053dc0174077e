package com.iqiyi.passportsdk.bean;

import org.json.JSONObject;

/**
 * A login-type reply of the sign-in server: code, message, the login token (or an alternate one
 * for a second account) and the reply's data.
 */
public class ApiResponse {
    private final String code;
    private final String msg;
    private final JSONObject data;

    public ApiResponse(JSONObject json) {
        code = json.optString("code");
        msg = json.optString("msg");
        JSONObject d = json.optJSONObject("data");
        data = d == null ? new JSONObject() : d;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return data.optString("token");
    }

    public String getAlternateToken() {
        return data.optString("alternate_token");
    }

    public JSONObject getData() {
        return data;
    }
}
