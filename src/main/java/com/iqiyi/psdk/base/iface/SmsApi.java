/*
 * Sends the check_account request and maps its reply to a Boolean result or a failure for the
 * caller's callback.
 */
package com.iqiyi.psdk.base.iface;

import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.net.http.PassportHttpClient;
import com.iqiyi.passportsdk.net.http.PassportRequest;
import com.iqiyi.psdk.base.command.NetworkHelper;

import org.json.JSONObject;

/**
 * Start of an SMS login: asks the sign-in server whether the phone has an account (true) or the
 * login registers one (false); the server's error code is the failure.
 */
public class SmsApi {

    public static void requestSmsCode(String areaCode, String phone, final PassportCallback<Boolean> callback) {
        PassportRequest<JSONObject> request = new PassportRequest<JSONObject>("apis/phone/check_account.action", true)
                .param("cellphoneNumber", phone)
                .param("area_code", areaCode)
                .callback(new PassportCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        // Only "A00000" is success; a missing "data" object or a missing
                        // "registered" field both give false.
                        if (NetworkHelper.CODE_OK.equals(json.optString("code"))) {
                            JSONObject data = json.optJSONObject("data");
                            callback.onSuccess(data != null && data.optBoolean("registered"));
                        } else {
                            // A server error reaches onFailed as the bare code string, while a
                            // network failure passes the HTTP layer's error object, so onFailed
                            // gets two kinds of object.
                            callback.onFailed(json.optString("code"));
                        }
                    }

                    @Override
                    public void onFailed(Object error) {
                        callback.onFailed(error);
                    }
                });
        PassportHttpClient.getInstance().request(request);
    }
}
