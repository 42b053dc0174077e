/*
 * Holds the state that the login and security pages pass between steps, and makes their server
 * calls. saveLoginResponse keeps the data of the last login reply as a JSON object. The getters
 * read that object by key, and the phone-check setters write into the same object, so later reads
 * see the page's edits. Every server call goes through send, which puts the authcookie ahead of
 * the given parameters and sorts the reply: code A00000 goes to onSuccess, any other code to
 * onFailed with code and message, and a transport failure to onNetworkError. An authcode in a
 * successful reply is kept as the reset token that setPassword sends later.
 */
package com.iqiyi.passportsdk.account;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.bean.ApiResponse;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.net.http.PassportHttpClient;
import com.iqiyi.passportsdk.net.http.PassportRequest;

import org.json.JSONObject;

/**
 * Account calls and state of the login / security pages: phone binding, registration, password,
 * fingerprint state; the tokens and flags of the last login reply (saveLoginResponse), why the
 * password page opens, and the pending device action.
 */
public class AccountApi {
    private static final AccountApi INSTANCE = new AccountApi();
    private ModifyPwdCall modifyPwdCall;
    private String actionType = "";
    /**
     * Starts as an empty object, so each getter answers its default ("" or 0) before any login
     * reply is saved.
     */
    private JSONObject lastLogin = new JSONObject();
    private String loginToken = "";
    private String pendingToken;
    private String resetToken;
    private int verifyType;
    private int loginAction;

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

    public void setLoginAction(int action) {
        this.loginAction = action;
    }

    public void setVerifyType(int type) {
        this.verifyType = type;
    }

    // ---- the last login reply ----
    public void saveLoginResponse(ApiResponse response) {
        // Replaces the whole object, so values put earlier through setPhoneNumber and the other
        // setters are gone afterwards.
        lastLogin = response.getData();
    }

    public void setLoginToken(String token) {
        this.loginToken = token;
    }

    public String getVerifyToken() {
        return loginToken;
    }

    public void setPendingToken(String token) {
        this.pendingToken = token;
    }

    public void setResetToken(String token) {
        this.resetToken = token;
    }

    public String getResetToken() {
        // null until a successful code check brings an authcode or setResetToken is called.
        return resetToken;
    }

    /** 1..5: how the server let the last login through (2 needs a phone, 3 a device check, ...). */
    public int getLoginStatus() {
        // optInt gives 0 when the reply has no login_status or the value is not a number.
        return lastLogin.optInt("login_status");
    }

    public String getLoginFlag() {
        return lastLogin.optString("login_flag");
    }

    public String getMainDeviceStatus() {
        return lastLogin.optString("main_device_status");
    }

    public String getTempAuthcookie() {
        return lastLogin.optString("temp_authcookie");
    }

    public String getDeviceToken() {
        return lastLogin.optString("device_token");
    }

    public String getAreaCode() {
        // Falls back to the SDK's area code when the reply names none.
        return lastLogin.optString("area_code", PassportApi.getAreaCode());
    }

    public String getRegisterPwd() {
        return lastLogin.optString("register_pwd");
    }

    public String getAuthcookie() {
        return PassportApi.getUserToken();
    }

    // ---- server calls; each reports A00000 as success ----
    private static void send(String path, String[][] params, final LoginCallback callback) {
        // Uses the signed-in user's token as the authcookie; the other overload takes a cookie
        // from the caller, such as one a verification gave.
        send(path, PassportApi.getUserToken(), params, callback);
    }

    private static void send(String path, String cookie, String[][] params, final LoginCallback callback) {
        PassportRequest<JSONObject> request = new PassportRequest<JSONObject>(path, true)
                .param("authcookie", cookie);
        // Each entry is a key/value pair, with p[0] as the key and p[1] as the value, added in
        // array order after the authcookie.
        for (String[] p : params) {
            request.param(p[0], p[1]);
        }
        PassportHttpClient.getInstance().request(request.callback(new PassportCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if ("A00000".equals(json.optString("code"))) {
                    // A code check answers an authcode: kept as the token of a password change or reset.
                    JSONObject data = json.optJSONObject("data");
                    // Only a successful reply whose data holds an authcode changes the reset
                    // token; other replies leave it as it was.
                    if (data != null && data.has("authcode")) {
                        INSTANCE.setResetToken(data.optString("authcode"));
                    }
                    callback.onSuccess();
                } else {
                    // The code and msg come back as "" when the reply lacks them.
                    callback.onFailed(json.optString("code"), json.optString("msg"));
                }
            }

            @Override
            public void onFailed(Object error) {
                // The error object is dropped, so the caller learns only that the request failed.
                callback.onNetworkError();
            }
        }));
    }

    /** Makes this device the account's primary one, with the cookie a verification gave. */
    public void setMainDevice(String cookie, LoginCallback callback) {
        // There are no extra parameters; the given cookie takes the place of the user's token as
        // the authcookie.
        send("apis/mdevice/set_master.action", cookie, new String[0][], callback);
    }

    /** Binds (or, when rebinding, changes) the account's phone with its SMS code and a password. */
    public void bindPhone(boolean rebind, String areaCode, String phone, String authCode, String password, LoginCallback callback) {
        // The flag goes to the server as "1" or "0". The other bind calls use the same path but
        // carry a temporary login cookie or a token instead of a password.
        send("apis/phone/bind.action", new String[][]{{"rebind", rebind ? "1" : "0"}, {"area_code", areaCode},
                {"cellphoneNumber", phone}, {"authCode", authCode}, {"passwd", password}}, callback);
    }

    public void bindPhone(String tempAuthcookie, String email, String phone, String areaCode, String authcookie, int type,
                          LoginCallback callback) {
        send("apis/phone/bind.action", new String[][]{{"temp_authcookie", tempAuthcookie}, {"email", email},
                {"cellphoneNumber", phone}, {"area_code", areaCode}, {"authcookie", authcookie},
                {"requestType", String.valueOf(type)}}, callback);
    }

    public void bindPhoneNumber(String areaCode, String token, String phone, String authCode, String deviceToken, int type,
                                LoginCallback callback) {
        send("apis/phone/bind.action", new String[][]{{"area_code", areaCode}, {"token", token}, {"cellphoneNumber", phone},
                {"authCode", authCode}, {"device_token", deviceToken}, {"requestType", String.valueOf(type)}}, callback);
    }

    public void register(String phone, String password, LoginCallback callback) {
        send("apis/reglogin/register.action", new String[][]{{"cellphoneNumber", phone}, {"passwd", password}}, callback);
    }

    /** Sets (modify: changes) the account's password. */
    public void setPassword(String password, boolean modify, LoginCallback callback) {
        // Sends the token of the last code check, or "" when there is none yet. For example, after
        // a code check answered authcode X, X goes along with the new password.
        send("apis/user/set_password.action", new String[][]{{"passwd", password}, {"modify", modify ? "1" : "0"},
                {"token", resetToken == null ? "" : resetToken}}, callback);
    }

    // ---- the phone check after a login (carrier token or SMS code), by the bind state ----
    public void setPhoneNumber(String phone) {
        putLogin("cellphoneNumber", phone);
    }

    public void setAreaCode(String areaCode) {
        putLogin("area_code", areaCode);
    }

    public void setAuthCode(String authCode) {
        putLogin("authCode", authCode);
    }

    public void setUserToken(String token) {
        // The phone check reads this back through getTempAuthcookie and getAuthToken.
        putLogin("temp_authcookie", token);
    }

    private void putLogin(String key, String value) {
        // null removes the key, so the matching getter then answers its default and no old value
        // lingers. The keys here are constants, so the swallowed JSONException is not expected.
        if (value == null) {
            lastLogin.remove(key);
        } else {
            try {
                lastLogin.put(key, value);
            } catch (org.json.JSONException ignored) {
            }
        }
    }

    /** The temporary token of the last login reply, which the phone check is made with. */
    public String getAuthToken() {
        return getTempAuthcookie();
    }

    public void loginByMobileToken(String token, int loginMode, LoginCallback callback) {
        send("apis/reglogin/mobile_login.action", new String[][]{{"token", token}, {"login_mode", String.valueOf(loginMode)}}, callback);
    }

    public void bindPhoneByToken(String authToken, String token, String password, String account, LoginCallback callback) {
        send("apis/phone/bind.action", new String[][]{{"temp_authcookie", authToken}, {"token", token},
                {"passwd", password}, {"account", account}}, callback);
    }

    // target is the SMS token (fromSms) or the temporary login token.
    private static String[][] checkParams(String phone, String code, String areaCode, String target, boolean fromSms) {
        // Builds the four shared check parameters, and the fourth key depends on fromSms. For
        // example, with target T, fromSms true gives token=T and false gives temp_authcookie=T.
        // The eight-argument bindPhone copies these entries by index, so their order matters.
        return new String[][]{{"cellphoneNumber", phone}, {"authCode", code}, {"area_code", areaCode},
                {fromSms ? "token" : "temp_authcookie", target}};
    }

    public void verifyAndBindPhone(String phone, String code, String areaCode, String target, boolean rebind, boolean fromSms,
                                   LoginCallback callback) {
        // Delegates to the eight-argument bindPhone with an empty password.
        bindPhone(rebind, phone, code, areaCode, target, "", fromSms, callback);
    }

    public void bindPhone(boolean rebind, String phone, String code, String areaCode, String target, String password,
                          boolean fromSms, LoginCallback callback) {
        String[][] params = checkParams(phone, code, areaCode, target, fromSms);
        // Appends rebind and passwd after the four check parameters.
        send("apis/phone/bind.action", new String[][]{params[0], params[1], params[2], params[3],
                {"rebind", rebind ? "1" : "0"}, {"passwd", password}}, callback);
    }

    /**
     * Sends exactly the check parameters; loginByVerifiedPhone and completeVerify send the same
     * set and differ only in the path.
     */
    public void changeBindPhone(String phone, String code, String areaCode, String target, boolean fromSms, LoginCallback callback) {
        send("apis/phone/change.action", checkParams(phone, code, areaCode, target, fromSms), callback);
    }

    public void loginByVerifiedPhone(String phone, String code, String areaCode, String target, boolean fromSms,
                                     LoginCallback callback) {
        send("apis/reglogin/verified_phone_login.action", checkParams(phone, code, areaCode, target, fromSms), callback);
    }

    public void completeVerify(String phone, String code, String areaCode, String target, boolean fromSms, LoginCallback callback) {
        send("apis/phone/complete_verify.action", checkParams(phone, code, areaCode, target, fromSms), callback);
    }

    /** Checks the SMS code (token) the user typed for the phone; source is the code's request type. */
    public void verifySmsToken(String areaCode, String token, String phone, int source, LoginCallback callback) {
        send("apis/phone/verify_sms.action", new String[][]{{"area_code", areaCode}, {"authCode", token},
                {"cellphoneNumber", phone}, {"requestType", String.valueOf(source)}}, callback);
    }

    /** Whether fingerprint login is on for this account (success) or off (failed). */
    public void checkFingerState(LoginCallback callback) {
        // Sends only the authcookie; the reply code alone decides between onSuccess and onFailed.
        send("apis/finger/check_state.action", new String[0][], callback);
    }
}
