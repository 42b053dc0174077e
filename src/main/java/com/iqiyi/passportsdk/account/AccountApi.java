package com.iqiyi.passportsdk.account;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.net.http.PassportHttpClient;
import com.iqiyi.passportsdk.net.http.PassportRequest;

import org.json.JSONObject;

/**
 * Account-page state and calls: why the password page opens, the pending device action, and
 * the fingerprint-login state of the account.
 */
public class AccountApi {
    private static final AccountApi INSTANCE = new AccountApi();
    private ModifyPwdCall modifyPwdCall;
    private String actionType = "";

    public static AccountApi getInstance() {
        return INSTANCE;
    }

    public void setModifyPwdCall(ModifyPwdCall call) {
        this.modifyPwdCall = call;
    }

    /** "1" while the primary-device SMS check runs for a device action, "" otherwise. */
    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /** Whether fingerprint login is on for this account (success) or off (failed). */
    public void checkFingerState(final LoginCallback callback) {
        PassportRequest<JSONObject> request = new PassportRequest<JSONObject>("apis/finger/check_state.action", true)
                .param("authcookie", PassportApi.getUserToken())
                .callback(new PassportCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        if ("A00000".equals(json.optString("code"))) {
                            callback.onSuccess();
                        } else {
                            callback.onFailed(json.optString("code"), json.optString("msg"));
                        }
                    }

                    @Override
                    public void onFailed(Object error) {
                        callback.onNetworkError();
                    }
                });
        PassportHttpClient.getInstance().request(request);
    }
}
