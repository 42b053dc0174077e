package com.iqiyi.passportsdk;

import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.net.http.PassportHttpClient;
import com.iqiyi.passportsdk.net.http.PassportRequest;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

/**
 * Third-party (WeChat / QQ) account data for the profile editor: the icon of the bound account
 * from the sign-in server, and the QQ authorization.
 */
public class PassportSocialApi {
    private static final int TYPE_WECHAT = 29;
    private static final int TYPE_QQ = 4;

    private static void fetchIcon(int type, final Callback<Object> callback) {
        PassportHttpClient.getInstance().request(new PassportRequest<JSONObject>("apis/sns/icon.action", false)
                .param("authcookie", PassportApi.getUserToken())
                .param("type", String.valueOf(type))
                .callback(new PassportCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        JSONObject data = json.optJSONObject("data");
                        if ("A00000".equals(json.optString("code")) && data != null) {
                            callback.onSuccess(data.optString("icon"));
                        } else {
                            callback.onFail(json.optString("msg"));
                        }
                    }

                    @Override
                    public void onFailed(Object error) {
                        callback.onFail(error);
                    }
                }));
    }

    public static void fetchWechatIcon(Callback<Object> callback) {
        fetchIcon(TYPE_WECHAT, callback);
    }

    public static void fetchQqIcon(Callback<Object> callback) {
        fetchIcon(TYPE_QQ, callback);
    }

    /**
     * QQ authorization result as JSON (uid, access_token, expires_in). It runs in the QQ app
     * through its SDK, which this build does not carry: the request fails (the page shows the
     * auth error).
     */
    public static void requestQqLogin(Callback<Object> callback) {
        callback.onFail(null);
    }
}
