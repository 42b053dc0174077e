/*
 * Checks whether a verified phone already has an account, then logs into it. checkAccount stores
 * the token, area code and phone in fields, and confirmLogin reuses them for the verified-phone
 * login, so confirmLogin needs an earlier checkAccount on the same instance. A reply counts as a
 * found account only with code A00000, data present and registered true; the account's icon is
 * then passed on. Any other reply fails with the server's message.
 */
package com.iqiyi.passportsdk.account;

import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.net.http.PassportHttpClient;
import com.iqiyi.passportsdk.net.http.PassportRequest;

import org.json.JSONObject;

/**
 * The account check of a verified phone: whether the phone has an account (its avatar is handed
 * on), then the login into it with the verification's token.
 */
public class AccountChecker {
    private String areaCode;
    private String phone;
    private String token;

    public void checkAccount(String authToken, String token, String areaCode, String phone,
                             final PassportCallback<Object> callback) {
        // These are stored before the request goes out, so they stay set even when the check
        // fails.
        this.token = token;
        this.areaCode = areaCode;
        this.phone = phone;
        PassportHttpClient.getInstance().request(new PassportRequest<JSONObject>("apis/phone/check_account.action", true)
                .param("temp_authcookie", authToken).param("token", token).param("area_code", areaCode)
                .param("cellphoneNumber", phone).callback(new PassportCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        JSONObject data = json.optJSONObject("data");
                        if ("A00000".equals(json.optString("code")) && data != null && data.optBoolean("registered")) {
                            callback.onSuccess(data.optString("icon"));
                        } else {
                            callback.onFailed(json.optString("msg"));
                        }
                    }

                    @Override
                    public void onFailed(Object error) {
                        // A network failure reaches the caller as onFailed(null), with no message.
                        callback.onFailed(null);
                    }
                }));
    }

    public void confirmLogin(String avatarUrl, LoginCallback callback) {
        // Logs in with the check's token as the SMS token (fromSms true) and an empty code;
        // avatarUrl is not sent.
        AccountApi.getInstance().loginByVerifiedPhone(phone, "", areaCode, token, true, callback);
    }
}
