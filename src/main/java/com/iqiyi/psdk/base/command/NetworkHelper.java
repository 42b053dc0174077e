/*
 * Sends the login pages' sign-in server requests and turns each JSON reply into an outcome for the
 * caller's callback. Most calls go through send, which attaches a PassportCallback, splits the
 * reply on its "code" field into a Reply subclass's onOk, onCode or onError, and queues the
 * request on the shared PassportHttpClient; sendSmsCode instead hands the raw reply straight to
 * the caller. The singleton keeps two values read by later SMS-code requests: tag (from setTag or
 * loginBySms) and a fallback token (from setToken). Successful logins end by passing the returned
 * authcookie or authcode to CurrentUserHolder.
 */
package com.iqiyi.psdk.base.command;

import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.bean.UserInfo2;
import com.iqiyi.passportsdk.callback.DataCallback;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.callback.LoginStatusCallback;
import com.iqiyi.passportsdk.callback.LoginVerifyCallback;
import com.iqiyi.passportsdk.callback.SmsCallback;
import com.iqiyi.passportsdk.net.http.PassportHttpClient;
import com.iqiyi.passportsdk.net.http.PassportRequest;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;

import org.json.JSONObject;

/**
 * The sign-in server calls of the login pages: SMS codes, SMS login, code verification, upstream
 * SMS, and refreshing the current user. Replies are {"code", "msg", "data"}; "A00000" is success.
 */
public class NetworkHelper {
    /**
     * Compared with the reply's "code" string; any other value, including a missing code
     * (optString gives ""), goes to Reply.onCode.
     */
    public static final String CODE_OK = "A00000";
    /** The server wants a slide captcha first. */
    public static final String CODE_NEED_CAPTCHA = "P00223";
    /** Too many SMS codes for this phone today. */
    public static final String CODE_SMS_LIMIT = "P00174";

    /**
     * One shared instance, so a tag or token set by one page is read by requests started later
     * from any caller.
     */
    private static final NetworkHelper INSTANCE = new NetworkHelper();
    private String tag;
    private String token = "";

    public static NetworkHelper getInstance() {
        return INSTANCE;
    }

    /** Tag of the page the next requests belong to (for the server's statistics). */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /** Token a captcha / verification page handed back, sent with the next SMS request. */
    public void setToken(String token) {
        // null is stored as "", so the fallback in smsRequest never sends a null from this field.
        this.token = token == null ? "" : token;
    }

    // ---- the current user ----
    public void refresh() {
        // Passes a null callback, so no caller here learns the outcome of the reload; syncUserInfo
        // and fetchUserInfo do nothing beyond this.
        CurrentUserHolder.loginByToken(PassportApi.getUserToken(), null);
    }

    public void syncUserInfo() {
        refresh();
    }

    public void fetchUserInfo() {
        refresh();
    }

    /** Trades the auth cookie for an opt_key that signs this account in again later. */
    public void queryCookie(String cookie, final DataCallback<JSONObject> callback) {
        // A success reply's "data" (an empty object when missing) goes to onSuccess; any
        // non-"A00000" code goes to onFailed with the server's code and msg.
        send(new PassportRequest<JSONObject>("apis/user/opt_key.action", true).param("authcookie", cookie), new Reply() {
            @Override
            void onOk(JSONObject data) {
                callback.onSuccess(data);
            }

            @Override
            void onCode(String code, String msg, JSONObject data) {
                callback.onFailed(code, msg);
            }

            @Override
            void onError(Object error) {
                // Only a Throwable is passed on; any other error object reaches the callback as
                // null.
                callback.onNetworkError(error instanceof Throwable ? (Throwable) error : null);
            }
        });
    }

    // ---- SMS codes ----
    private PassportRequest<JSONObject> smsRequest(int requestType, String token, String phone, String areaCode) {
        // The explicit token wins unless PsdkUtils.isEmpty counts it as empty (the text "null"
        // included); then the token stored by setToken is used. Example: token "null" with stored
        // "abc" sends "abc". The current shared tag is added too.
        return new PassportRequest<JSONObject>("apis/phone/send_sms.action", true)
                .param("requestType", String.valueOf(requestType))
                .param("cellphoneNumber", phone)
                .param("area_code", areaCode)
                .param("token", PsdkUtils.isEmpty(token) ? this.token : token)
                .param("tag", tag);
    }

    public void sendCode(String verifyToken, String phone, String areaCode, LoginVerifyCallback callback) {
        // Passes "" as token, so verifyToken becomes the token candidate in the five-argument
        // overload.
        sendCode(verifyToken, phone, areaCode, "", callback);
    }

    /** Login SMS code; a captcha request (P00223) keeps its verify info in ConfigManager. */
    public void sendCode(String verifyToken, String phone, String areaCode, String token, final LoginVerifyCallback callback) {
        // Sends requestType 4 with a three-step token chain: token if non-empty, else verifyToken,
        // and if that is empty too, smsRequest falls back to the stored token.
        send(smsRequest(4, PsdkUtils.isEmpty(token) ? verifyToken : token, phone, areaCode), new Reply() {
            @Override
            void onOk(JSONObject data) {
                callback.onSuccess();
            }

            @Override
            void onCode(String code, String msg, JSONObject data) {
                // The SMS-limit code is checked first and returns, so onOverLimit and onFailed are
                // never both called for one reply.
                if (CODE_SMS_LIMIT.equals(code)) {
                    callback.onOverLimit(code, msg);
                    return;
                }
                // On the captcha code the reply's data is stored as verify info before onFailed
                // runs, so a page reacting to the failure can already read it.
                if (CODE_NEED_CAPTCHA.equals(code)) {
                    ConfigManager.getInstance().setVerifyInfo(UserInfo2.fromJson(data));
                }
                callback.onFailed(code, msg);
            }

            @Override
            void onError(Object error) {
                // The raw error object is handed on unchanged, unlike queryCookie, which narrows
                // it to Throwable.
                callback.onNetworkError(error);
            }
        });
    }

    /** SMS code of the given page action; the callback gets the whole reply. */
    public void sendSmsCode(int pageAction, String phone, String areaCode, String token, final PassportCallback<Object> callback) {
        // Bypasses send and smsRequest: no tag is added, no stored-token fallback applies, and the
        // callback receives the whole reply with no code check.
        PassportRequest<Object> request = new PassportRequest<Object>("apis/phone/send_sms.action", true)
                .param("requestType", String.valueOf(pageAction))
                .param("cellphoneNumber", phone)
                .param("area_code", areaCode)
                .param("token", token);
        PassportHttpClient.getInstance().request(request.callback(callback));
    }

    // ---- SMS login / verification ----
    public void loginBySms(String tag, String areaCode, String phone, String smsCode, final SmsCallback callback) {
        // Sets the shared tag; the sms_login request itself carries no tag, so this affects later
        // SMS-code requests built by smsRequest.
        setTag(tag);
        send(new PassportRequest<JSONObject>("apis/reglogin/sms_login.action", true)
                .param("area_code", areaCode).param("cellphoneNumber", phone).param("authCode", smsCode), new Reply() {
            @Override
            void onOk(final JSONObject data) {
                // Read before the token login so it can be reported once the user is loaded; a
                // missing field reads as false.
                final boolean register = data.optBoolean("isNewUser");
                // A server success is not yet a success for the caller: the reply's authcookie
                // must load the user first, and only then does onResult report PassportApi's uid
                // with the new-user flag.
                CurrentUserHolder.loginByToken(data.optString("authcookie"), new LoginCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onResult(PassportApi.getUid(), register);
                    }

                    @Override
                    public void onFailed(String code, String failReason) {
                        callback.onFailed(code, failReason);
                    }

                    @Override
                    public void onNetworkError() {
                        // A network failure of either step reaches the caller as onFailed("", ""),
                        // told apart from server failures only by the empty code.
                        callback.onFailed("", "");
                    }
                });
            }

            @Override
            void onCode(String code, String msg, JSONObject data) {
                callback.onFailed(code, msg);
            }

            @Override
            void onError(Object error) {
                callback.onFailed("", "");
            }
        });
    }

    /** Checks the SMS code and signs in with the auth code it answers. */
    public void loginWithCode(String areaCode, String code, String phone, String verifyToken, final LoginCallback callback) {
        // Two steps in sequence: verifyCode checks the SMS code (arguments reordered to its
        // signature), and only on success are its authcode and new-user flag passed to
        // CurrentUserHolder.verifySmsCode, which reports to the same callback.
        verifyCode(verifyToken, areaCode, phone, code, new LoginStatusCallback() {
            @Override
            public void onSuccess(String authCode, boolean isNeedRegister) {
                CurrentUserHolder.verifySmsCode(authCode, isNeedRegister, callback);
            }

            @Override
            public void onFailed(String code, String reason) {
                callback.onFailed(code, reason);
            }

            @Override
            public void onNetworkError() {
                callback.onNetworkError();
            }
        });
    }

    public void verifyCode(String verifyToken, String areaCode, String phone, String code, final LoginStatusCallback callback) {
        send(new PassportRequest<JSONObject>("apis/phone/verify_sms.action", true)
                .param("area_code", areaCode).param("cellphoneNumber", phone).param("authCode", code)
                .param("token", verifyToken), new Reply() {
            @Override
            void onOk(JSONObject data) {
                // Missing fields read as "" and false, so a success reply without "authcode" still
                // reaches onSuccess with an empty code.
                callback.onSuccess(data.optString("authcode"), data.optBoolean("isNewUser"));
            }

            @Override
            void onCode(String code, String msg, JSONObject data) {
                callback.onFailed(code, msg);
            }

            @Override
            void onError(Object error) {
                callback.onNetworkError();
            }
        });
    }

    /** Checks that the upstream SMS (sent by the user to the server) arrived. */
    public void verifyUpSms(String source, String areaCode, String phone, String token, String content,
                            final com.iqiyi.passportsdk.request.SmsCallback callback) {
        // Uses the request package's SmsCallback, not the one loginBySms takes; it receives the
        // reply's "token" and new-user flag.
        send(new PassportRequest<JSONObject>("apis/upsms/verify.action", true)
                .param("source", source).param("area_code", areaCode).param("cellphoneNumber", phone)
                .param("token", token).param("content", content), new Reply() {
            @Override
            void onOk(JSONObject data) {
                callback.onSuccess(data.optString("token"), data.optBoolean("isNewUser"));
            }

            @Override
            void onCode(String code, String msg, JSONObject data) {
                callback.onFailed(code, msg);
            }

            @Override
            void onError(Object error) {
                callback.onNetworkError();
            }
        });
    }

    /** Splits a server reply into success data, an error code, or a network error. */
    private abstract static class Reply {
        /**
         * Called only for code "A00000", with data never null.
         */
        abstract void onOk(JSONObject data);

        /**
         * Called for every other code; data is the reply's "data" object as is and may be null.
         */
        abstract void onCode(String code, String msg, JSONObject data);

        /**
         * Called when PassportHttpClient reports a failure; the error's type is whatever that
         * layer passes.
         */
        abstract void onError(Object error);
    }

    private void send(PassportRequest<JSONObject> request, final Reply reply) {
        // The callback is attached before the request is handed to PassportHttpClient.
        request.callback(new PassportCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                // "data" is read once for both branches; a success without it becomes an empty
                // object, so onOk code can use optString or optBoolean without a null check.
                // Example: {"code":"A00000"} calls onOk with {}.
                JSONObject data = json.optJSONObject("data");
                if (CODE_OK.equals(json.optString("code"))) {
                    reply.onOk(data == null ? new JSONObject() : data);
                } else {
                    reply.onCode(json.optString("code"), json.optString("msg"), data);
                }
            }

            @Override
            public void onFailed(Object error) {
                reply.onError(error);
            }
        });
        PassportHttpClient.getInstance().request(request);
    }
}
