/*
 * Holds the state of the SMS and fingerprint steps of the login pages on one shared instance, and
 * sends SMS codes. The fingerprint getters read from the last reply data given to setFingerData
 * and answer "" or false for a missing key. Both SMS paths build the same request through
 * smsRequest and post it to send_sms; they differ in how reply codes are sorted. SmsCallback hears
 * P00223 and P00174 through onNeedUpSms, LoginVerifyCallback hears only P00174 through onSmsLimit,
 * and any other code besides A00000 becomes onFailed.
 */
package com.iqiyi.passportsdk.api;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.net.http.PassportHttpClient;
import com.iqiyi.passportsdk.net.http.PassportRequest;

import org.json.JSONObject;

/**
 * Verification steps of the login pages: SMS codes for a verify type (P00174 over the limit, P00223
 * upstream SMS needed) and the current request's origin; plus why the password page opens.
 */
public class AccountApi {
    private static final AccountApi INSTANCE = new AccountApi();
    /**
     * final, so callers that keep this object see every later change to from.
     */
    private final LoginRequest loginRequest = new LoginRequest();
    private ModifyPwdCall modifyPwdCall;
    private int modifyPwdMode;
    private JSONObject fingerData = new JSONObject();
    private String uafResponse = "";

    /** Where the current login request comes from (4: from a verification page). */
    public static class LoginRequest {
        public int from;
    }

    public static AccountApi getInstance() {
        return INSTANCE;
    }

    public LoginRequest getLoginRequest() {
        return loginRequest;
    }

    public void setModifyPwdCall(ModifyPwdCall call) {
        this.modifyPwdCall = call;
    }

    public void setModifyPwdMode(int mode) {
        this.modifyPwdMode = mode;
    }

    /** The data of the last fingerprint step's reply (key id, challenges, token, need_sms). */
    public void setFingerData(JSONObject data) {
        // null becomes an empty object, so the getters can read without a null check and answer
        // their defaults.
        fingerData = data == null ? new JSONObject() : data;
    }

    public String getFingerKeyId() {
        return fingerData.optString("key_id");
    }

    public String getFingerChallenge() {
        return fingerData.optString("challenge");
    }

    public String getIqiyiFingerChallenge() {
        return fingerData.optString("soft_challenge");
    }

    public String getIqiyiFingerToken() {
        return fingerData.optString("token");
    }

    /** The server wants an SMS check before the fingerprint login. */
    public boolean isNeedSmsVerify() {
        return fingerData.optBoolean("need_sms");
    }

    public void setUafResponse(String response) {
        this.uafResponse = response;
    }

    /** The fingerprint authenticator's last answer (UAF response), for the login made with it. */
    public String getFingerprint() {
        return uafResponse;
    }

    public String getUserId() {
        return PassportApi.getUid();
    }

    public String getAuthCookie() {
        return PassportApi.getUserToken();
    }

    private static PassportRequest<JSONObject> smsRequest(String path, int type, String phone, String areaCode, String token) {
        // Every SMS request carries the same five parameters; token is "" for a first send and the
        // captcha ticket when the code is sent again.
        return new PassportRequest<JSONObject>(path, true)
                .param("requestType", String.valueOf(type)).param("cellphoneNumber", phone)
                .param("area_code", areaCode).param("token", token)
                .param("authcookie", PassportApi.getUserToken());
    }

    public void sendSmsCode(int type, String phone, String areaCode, SmsCallback callback) {
        // An empty token marks a first send.
        sendSmsCodeWithToken(type, phone, areaCode, "", callback);
    }

    public void sendSmsCodeWithToken(int type, String phone, String areaCode, String token, final SmsCallback callback) {
        PassportHttpClient.getInstance().request(smsRequest("apis/phone/send_sms.action", type, phone, areaCode, token)
                .callback(new PassportCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        String code = json.optString("code");
                        if ("A00000".equals(code)) {
                            callback.onSuccess();
                        } else if ("P00223".equals(code) || "P00174".equals(code)) {
                            callback.onNeedUpSms(code, json.optString("msg"));
                        } else {
                            callback.onFailed(code, json.optString("msg"));
                        }
                    }

                    @Override
                    public void onFailed(Object error) {
                        // The error object is passed on to the caller.
                        callback.onNetworkError(error);
                    }
                }));
    }

    public void sendSmsCode(int type, String phone, String areaCode, LoginVerifyCallback callback) {
        // Sends the same send_sms request as the SmsCallback overload, but answers through a
        // LoginVerifyCallback.
        sendVerify("apis/phone/send_sms.action", type, phone, areaCode, "", callback);
    }

    /** Sends the code again after the slide captcha, with its ticket. */
    public void verifyPhoneCode(int type, String phone, String areaCode, String ticket, LoginVerifyCallback callback) {
        sendVerify("apis/phone/send_sms.action", type, phone, areaCode, ticket, callback);
    }

    private void sendVerify(String path, int type, String phone, String areaCode, String token, final LoginVerifyCallback callback) {
        PassportHttpClient.getInstance().request(smsRequest(path, type, phone, areaCode, token)
                .callback(new PassportCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        String code = json.optString("code");
                        if ("A00000".equals(code)) {
                            callback.onSuccess();
                        } else if ("P00174".equals(code)) {
                            callback.onSmsLimit(code, json.optString("msg"));
                        } else {
                            callback.onFailed(code, json.optString("msg"));
                        }
                    }

                    @Override
                    public void onFailed(Object error) {
                        callback.onNetworkError(error);
                    }
                }));
    }
}
