package com.iqiyi.passportsdk.thirdparty.request;

import android.net.Uri;

import com.iqiyi.passportsdk.http.BaseParser;

import org.json.JSONObject;

/**
 * The auth code for a Xiaomi account's open id, from the passport server: the code the token login
 * then signs in with (null when the server refuses).
 */
public class XiaomiTokenRequest extends BaseParser {

    public String buildUrl(String appId, String openId) {
        return "apis/thirdparty/xiaomi_token.action?appid=" + Uri.encode(appId) + "&openid=" + Uri.encode(openId);
    }

    @Override
    public Object parseResponse(JSONObject object) {
        JSONObject data = object.optJSONObject("data");
        if (!"A00000".equals(object.optString("code")) || data == null) {
            return null;
        }
        return data.optString("authcode");
    }
}
