package com.iqiyi.passportsdk.utils;

import android.app.Activity;

import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.net.http.PassportHttpClient;
import com.iqiyi.passportsdk.net.http.PassportRequest;

import org.json.JSONObject;

/**
 * The silent device check the server asks for (P00223, type 11): the verify token and this
 * device's id go back to the server, which answers a new token to log in with.
 */
public class TokenVerifyHelper {

    public static void verify(Activity activity, String token, String deviceId, final PassportCallback<Object> callback) {
        PassportHttpClient.getInstance().request(new PassportRequest<JSONObject>("apis/security/device_verify.action", true)
                .param("token", token).param("device_id", deviceId)
                .callback(new PassportCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        JSONObject data = json.optJSONObject("data");
                        if ("A00000".equals(json.optString("code")) && data != null) {
                            callback.onSuccess(data.optString("token"));
                        } else {
                            callback.onFailed(json.optString("code"));
                        }
                    }

                    @Override
                    public void onFailed(Object error) {
                        callback.onFailed(error);
                    }
                }));
    }
}
