/*
 * Sends a third-party or carrier token to the sign-in server and turns its JSON reply into
 * callbacks. thirdpartyLogin posts the token set and hands the reply to dispatch, which reads
 * code, msg and data. A success code still has to sign in through CurrentUserHolder.loginByToken
 * with the returned auth cookie before onSuccess fires; every other code maps to exactly one check
 * callback or to onFailed. mobileTokenLogin takes the same success path but reports only success
 * or failure.
 */
package com.iqiyi.passportsdk.thirdparty;

import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.net.http.PassportHttpClient;
import com.iqiyi.passportsdk.net.http.PassportRequest;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.secondverify.SecondVerifyHelper;

import org.json.JSONObject;

/**
 * Login with a third-party account (the platform's token) or a carrier token on the sign-in
 * server. A00000 signs the account in with the cookie it answers; the other replies are the
 * checks the server asks for: P00117 new device (P00118 by web page), P00908 account protection,
 * P00807 phone verification, P01118 register first, P00950 / P00951 second verification,
 * P00180 remote switch off.
 */
public class ThirdLoginRequest {

    /**
     * loginType is sent as decimal text, and the other values go out as given;
     * ThirdpartyLoginHelper passes empty secret, uid_enc and extra.
     */
    public static void thirdpartyLogin(int loginType, String token, String uid, String secret, String encodedUid,
                                       String extra, final ThirdLoginCallback callback) {
        // beforeLogin runs before the request is handed to the client, so a view can show loading
        // before any answer.
        callback.beforeLogin();
        PassportHttpClient.getInstance().request(new PassportRequest<JSONObject>("apis/sns/login.action", true)
                .param("type", String.valueOf(loginType)).param("token", token).param("uid", uid)
                .param("secret", secret).param("uid_enc", encodedUid).param("extra", extra)
                .callback(new PassportCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        dispatch(json, callback);
                    }

                    @Override
                    public void onFailed(Object error) {
                        // A transport failure has no server code, so it reaches onFailed with
                        // blank code and message, the same arguments a reply without code or msg
                        // produces.
                        callback.onFailed("", "");
                    }
                }));
    }

    private static void dispatch(JSONObject json, final ThirdLoginCallback callback) {
        String code = json.optString("code");
        String msg = json.optString("msg");
        // A reply without a data object gets an empty one, so the optString reads below return
        // blank text rather than failing.
        JSONObject data = json.optJSONObject("data") == null ? new JSONObject() : json.optJSONObject("data");
        // The second-verification helper is given every reply code, successful or not, before any
        // callback runs.
        SecondVerifyHelper.INSTANCE.updateFromResponse(code, data);
        switch (code) {
            case "A00000":
                // Success is reported only once the returned auth cookie has signed the account
                // in; a failure in that step passes its own code to onFailed, and a network error
                // there becomes onFailed with blank code and message.
                CurrentUserHolder.loginByToken(data.optString("authcookie"), new LoginCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailed(String failCode, String failReason) {
                        callback.onFailed(failCode, failReason);
                    }

                    @Override
                    public void onNetworkError() {
                        callback.onFailed("", "");
                    }
                });
                break;
            case "P00117":
                callback.onNewDevice();
                break;
            case "P00118":
                callback.onNewDeviceH5();
                break;
            case "P00908":
                callback.onProtect(data.optString("uid"));
                break;
            case "P00807":
                callback.onMustVerifyPhone();
                break;
            case "P00180":
                callback.onRemoteSwitchOff(data.optString("is_apply_success"), data.optString("phone"));
                break;
            case "P01118":
                callback.onShowRegisterDialog(code, msg);
                break;
            // Both second-verification codes share one callback, which receives the code to tell
            // them apart.
            case "P00950":
            case "P00951":
                callback.onLoginSecondVerify(code, msg);
                break;
            // Any other code, including a blank one from a reply without code, ends in onFailed
            // with the server's code and message.
            default:
                callback.onFailed(code, msg);
                break;
        }
    }

    /** Carrier one-key login with the carrier's token. */
    public static void mobileTokenLogin(String token, final LoginCallback callback) {
        // Unlike thirdpartyLogin there is no beforeLogin step and no second-verification update,
        // and a transport failure maps to onNetworkError rather than onFailed.
        PassportHttpClient.getInstance().request(new PassportRequest<JSONObject>("apis/reglogin/mobile_login.action", true)
                .param("token", token)
                .callback(new PassportCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        JSONObject data = json.optJSONObject("data");
                        // A success code without a data object counts as failure, so loginByToken
                        // only runs with a cookie read from real data.
                        if ("A00000".equals(json.optString("code")) && data != null) {
                            CurrentUserHolder.loginByToken(data.optString("authcookie"), callback);
                        } else {
                            callback.onFailed(json.optString("code"), json.optString("msg"));
                        }
                    }

                    @Override
                    public void onFailed(Object error) {
                        callback.onNetworkError();
                    }
                }));
    }
}
