/*
 * Posts QR-authorization requests to the sign-in server through one shared send helper and reports
 * to a Callback. send adds each name/value pair as a request parameter and treats only code A00000
 * as success. On success it passes the data's msg, or "" when data is absent. Any other code fails
 * with the server's msg, and a transport failure passes its error object on unchanged. The public
 * methods differ only in path, parameters and how they adapt the callback.
 */
package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.net.http.PassportHttpClient;
import com.iqiyi.passportsdk.net.http.PassportRequest;
import com.iqiyi.psdk.base.CurrentUserHolder;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

/**
 * QR authorization of another device by this signed-in one: tell the server the code was scanned,
 * confirm the authorization, or sign a car device in with this account's cookie.
 */
public class PassportLoginApi {

    private static void send(String path, String[][] params, final Callback<Object> callback) {
        PassportRequest<JSONObject> request = new PassportRequest<JSONObject>(path, true);
        for (String[] p : params) {
            // Each inner array must hold a name at index 0 and a value at index 1. A shorter one
            // throws.
            request.param(p[0], p[1]);
        }
        PassportHttpClient.getInstance().request(request.callback(new PassportCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if ("A00000".equals(json.optString("code"))) {
                    JSONObject data = json.optJSONObject("data");
                    callback.onSuccess(data == null ? "" : data.optString("msg"));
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

    /** The scanned device's message to show, "" when none. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void notifyScanSuccess(String token, Callback<String> callback) {
        // The raw cast lets a Callback<String> reach send: success always hands it a String, while
        // onFail may get a non-String error. With no login response, the cookie is sent as "".
        send("apis/qrcode/scan_notify.action", new String[][]{{"token", token},
                {"authcookie", CurrentUserHolder.getCurrentUser().getLoginResponse() == null ? ""
                        : CurrentUserHolder.getCurrentUser().getLoginResponse().cookie_qencry}}, (Callback) callback);
    }

    /** Confirms the scanned QR token: the other device signs in with this signed-in account. */
    public static void confirmOutsideQrAuth(String token, Callback<Object> callback) {
        send("apis/qrcode/confirm_auth.action", new String[][]{{"token", token},
                {"authcookie", PassportApi.getUserToken()}}, callback);
    }

    public static void carAuthLogin(String authCookie, final LoginCallback callback) {
        send("apis/qrcode/car_auth.action", new String[][]{{"authcookie", authCookie}}, new Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess();
            }

            @Override
            public void onFail(Object error) {
                // The failure code is always "". A server msg passes as the reason, while a
                // non-String transport error becomes "".
                callback.onFailed("", error instanceof String ? (String) error : "");
            }
        });
    }
}
