/*
 * Wraps the sign-in server's login endpoints as static calls. Each call builds a PassportRequest
 * and hands it, with the caller's callback, to the shared PassportHttpClient singleton. Most calls
 * go through post, which adds the current user's token as authcookie and appends the given
 * name/value pairs. It also installs a parser that checks the reply code before a per-call
 * DataReader turns the data object into the result. A few calls skip post and either leave the raw
 * reply to the caller or, as loginByPhone does, wrap it whole in an ApiResponse. Several public
 * methods are aliases that forward the same arguments to another one.
 */
package com.iqiyi.passportsdk;

import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.bean.ApiResponse;
import com.iqiyi.passportsdk.bean.SmsInfo;
import com.iqiyi.passportsdk.bean.UpSmsInfo;
import com.iqiyi.passportsdk.bean.UserInfo2;
import com.iqiyi.passportsdk.callback.DataCallback;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.callback.PassportVerifyCallback;
import com.iqiyi.passportsdk.http.BaseParser;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.net.http.PassportHttpClient;
import com.iqiyi.passportsdk.net.http.PassportRequest;
import com.iqiyi.psdk.base.CurrentUserHolder;

import org.json.JSONObject;

/**
 * Login-side calls of the sign-in server: QR login, upstream SMS, login by cookie / phone /
 * carrier, saved-account switch, and the account page's reads. Replies are {"code", "msg",
 * "data"}; "A00000" is success.
 */
public class LoginApi {
    /**
     * Reply code that post treats as success; any other value, including a missing code, goes to
     * fail instead of to the reader.
     */
    private static final String OK = "A00000";

    /** Converts a success reply's data into the callback's result. */
    private interface DataReader {
        /**
         * Called only after the code check passed, and never with null: post substitutes an empty
         * JSONObject when the reply has no data object.
         */
        Object read(JSONObject data);
    }

    /**
     * Each params row is a {name, value} pair appended in order after authcookie, so every row
     * needs two entries; an empty array sends only the token. Whatever the reader returns is what
     * the callback receives as T, so the reader must build that type.
     */
    private static <T> void post(String path, String[][] params, final DataReader reader, PassportCallback<T> callback) {
        // getUserToken yields an empty string when nobody is signed in, so this parameter is
        // passed even then.
        PassportRequest<T> request = new PassportRequest<T>(path, true).param("authcookie", PassportApi.getUserToken());
        for (String[] p : params) {
            request.param(p[0], p[1]);
        }
        PassportHttpClient.getInstance().request(request.parser(new BaseParser() {
            @Override
            public Object parseResponse(JSONObject object) {
                // data is read before the code check but only used after the code equals OK.
                JSONObject data = readObj(object, "data");
                // Example: {"code":"A00000","data":{"token":"t1"}} read with string("token") gives
                // "t1"; a reply with any other code goes to fail with that code and the reader
                // never runs.
                if (!OK.equals(readString(object, "code"))) {
                    return fail(readString(object, "code"));
                }
                return reader.read(data == null ? new JSONObject() : data);
            }
        }).callback(callback));
    }

    /**
     * optString returns an empty string for a missing key, so an absent field succeeds with ""
     * rather than failing; {"authcookie":"abc"} read with "authcookie" gives "abc".
     */
    private static DataReader string(final String key) {
        return data -> data.optString(key);
    }

    /** Linked-accounts switch: the raw reply {"code", "data": {"is_open", "link_acc_num"}}. */
    public static void getAccountManageInfo(PassportCallback<JSONObject> callback) {
        // Bypasses post: no parser is attached, so no code check happens here and the caller must
        // read the code itself.
        PassportHttpClient.getInstance().request(new PassportRequest<JSONObject>("apis/user/account_manage.action", false)
                .param("authcookie", PassportApi.getUserToken()).callback(callback));
    }

    /** The account's phone-binding mode. */
    public static void getUserBindInfo(PassportCallback<UserBindInfo> callback) {
        // Sends only authcookie; a reply without bind_type gives 0 through optInt.
        post("apis/user/bind_info.action", new String[0][], data -> {
            UserBindInfo info = new UserBindInfo();
            info.bind_type = data.optInt("bind_type");
            return info;
        }, callback);
    }

    // ---- QR login ----
    /**
     * The QR token another device scans to sign in here: the pages draw it as the QR image's data
     * and poll checkQrLogin with it.
     */
    public static void requestQrToken(String areaCode, String phone, String uidEnc, PassportCallback<String> callback) {
        // Same endpoint as requestQrCode, but with phone-based parameters; both read the token
        // field.
        post("apis/qrcode/gen_token.action", new String[][]{{"area_code", areaCode}, {"cellphoneNumber", phone},
                {"uid_enc", uidEnc}}, string("token"), callback);
    }

    /**
     * Sends identity, account and extra instead of phone and area code to the same token endpoint.
     */
    public static void requestQrCode(String identity, String account, String extra, PassportCallback<String> callback) {
        post("apis/qrcode/gen_token.action", new String[][]{{"identity", identity}, {"account", account},
                {"extra", extra}}, string("token"), callback);
    }

    /** The login token once the code was scanned and confirmed; "" as failure while it waits. */
    public static void checkQrLogin(String qrToken, PassportCallback<String> callback) {
        // string("authcookie") means a success reply lacking that field reaches onSuccess as "",
        // so callers must test for the empty string rather than rely on onFailed.
        post("apis/qrcode/is_token_login.action", new String[][]{{"token", qrToken}}, string("authcookie"), callback);
    }

    public static void checkQrStatus(String token, PassportCallback<String> callback) {
        // Alias of checkQrLogin with the same request and result.
        checkQrLogin(token, callback);
    }

    // ---- upstream SMS (the user sends an SMS to the server) ----
    /** The raw reply {"code", "data": {"serviceNum", "content", "upToken"}}: its callers read the code. */
    public static void getUpSmsInfo(int smsType, String phone, String areaCode, String accountToken,
                                    PassportCallback<JSONObject> callback) {
        // Unlike getUpSmsInfoForInspect, this sends requestType and token and attaches no parser;
        // smsType is sent as its decimal string.
        PassportHttpClient.getInstance().request(new PassportRequest<JSONObject>("apis/upsms/info.action", true)
                .param("authcookie", PassportApi.getUserToken()).param("requestType", String.valueOf(smsType))
                .param("cellphoneNumber", phone).param("area_code", areaCode).param("token", accountToken)
                .callback(callback));
    }

    public static void requestUpSmsInfo(int smsType, String phone, String areaCode, String uidEnc,
                                        PassportCallback<JSONObject> callback) {
        // The uidEnc argument travels as the token parameter of getUpSmsInfo.
        getUpSmsInfo(smsType, phone, areaCode, uidEnc, callback);
    }

    /** Where to send the upstream SMS (service number, content, token) during an inspection. */
    public static void getUpSmsInfoForInspect(String phone, String areaCode, PassportCallback<SmsInfo> callback) {
        // Same endpoint as getUpSmsInfo but through post, so a failing code ends the call before
        // SmsInfo.fromJson sees the data.
        post("apis/upsms/info.action", new String[][]{{"cellphoneNumber", phone}, {"area_code", areaCode}},
                SmsInfo::fromJson, callback);
    }

    public static void getInspectUpSmsInfo(String phone, String areaCode, PassportCallback<UpSmsInfo> callback) {
        // Same request as getUpSmsInfoForInspect; only the result type differs, built by
        // UpSmsInfo.fromJson.
        post("apis/upsms/info.action", new String[][]{{"cellphoneNumber", phone}, {"area_code", areaCode}},
                UpSmsInfo::fromJson, callback);
    }

    /** Whether the upstream SMS arrived: the token to continue with. */
    public static void checkUpSms(String smsType, String encPhone, String areaCode, String flag, String upToken,
                                  PassportCallback<String> callback) {
        // The five values follow authcookie in this order; upToken is sent under the name token.
        post("apis/upsms/verify.action", new String[][]{{"requestType", smsType}, {"cellphoneNumber", encPhone},
                {"area_code", areaCode}, {"flag", flag}, {"token", upToken}}, string("token"), callback);
    }

    public static void checkUpSmsStatus(String smsType, String encPhone, String areaCode, String flag, String upToken,
                                        PassportCallback<String> callback) {
        // Alias of checkUpSms with the same arguments.
        checkUpSms(smsType, encPhone, areaCode, flag, upToken, callback);
    }

    public static void checkInspectUpSms(String encPhone, final LoginCallback callback) {
        // Sends only the phone and drops the returned token, since this LoginCallback's onSuccess
        // takes no argument.
        post("apis/upsms/verify.action", new String[][]{{"cellphoneNumber", encPhone}}, string("token"),
                new PassportCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailed(Object error) {
                        // A String error is taken as the server's reply code and passed on with an
                        // empty message; any other failure object, null included, is reported as a
                        // network error.
                        if (error instanceof String) {
                            callback.onFailed((String) error, "");
                        } else {
                            callback.onNetworkError();
                        }
                    }
                });
    }

    // ---- sign in ----
    public static void loginByAuthCookie(String authCookie, LoginCallback callback) {
        // Same CurrentUserHolder call that PassportManager.loginByToken makes.
        CurrentUserHolder.loginByToken(authCookie, callback);
    }

    /** Phone login after its verification: the whole reply (its code tells the outcome). */
    public static void loginByPhone(String phone, String areaCode, PassportCallback<ApiResponse> callback) {
        // Sends no authcookie, and its parser checks no code, so replies of any code are wrapped
        // alike in an ApiResponse.
        PassportHttpClient.getInstance().request(new PassportRequest<ApiResponse>("apis/reglogin/phone_login.action", true)
                .param("cellphoneNumber", phone).param("area_code", areaCode)
                .parser(new BaseParser() {
                    @Override
                    public Object parseResponse(JSONObject object) {
                        return new ApiResponse(object);
                    }
                }).callback(callback));
    }

    /** Carrier one-key login: the verification the server still asks for, as UserInfo2. */
    public static void loginByMobile(String token, int carrier, PassportCallback<UserInfo2> callback) {
        // The carrier goes as its decimal string; a failing code ends the call before
        // UserInfo2.fromJson runs.
        post("apis/reglogin/mobile_login.action", new String[][]{{"token", token}, {"carrier", String.valueOf(carrier)}},
                UserInfo2::fromJson, callback);
    }

    /**
     * Takes the LoginCallback of the request package, not the callback-package one used elsewhere
     * in this class.
     */
    public static void verifyInspectToken(String token, final com.iqiyi.passportsdk.request.LoginCallback callback) {
        post("apis/security/verify_token.action", new String[][]{{"token", token}}, string("authcode"),
                new PassportCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The authcode is stored as AccountApi's reset token before the caller is
                        // told, so code run in onSuccess can already read it.
                        com.iqiyi.passportsdk.account.AccountApi.getInstance().setResetToken(result);
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailed(Object error) {
                        if (error instanceof String) {
                            callback.onFailed((String) error, "");
                        } else {
                            callback.onNetworkError();
                        }
                    }
                });
    }

    /** SMS code of a second (inspection) verification of this phone. */
    public static void verifyPhoneLogin(String phone, String uid, String authCookie, String areaCode,
                                        final PassportVerifyCallback callback) {
        // The reader ignores the data, so success rests only on the reply code; requestType is a
        // fixed value.
        post("apis/phone/send_sms.action", new String[][]{{"cellphoneNumber", phone}, {"uid", uid},
                {"authcookie", authCookie}, {"area_code", areaCode}, {"requestType", "26"}}, data -> "",
                new PassportCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailed(Object error) {
                        // The "P00174" code is routed to onSmsLimit before the general String
                        // case; equals also keeps non-String errors out of this branch.
                        if ("P00174".equals(error)) {
                            callback.onSmsLimit((String) error, "");
                        } else if (error instanceof String) {
                            callback.onFailed((String) error, "");
                        } else {
                            callback.onNetworkError();
                        }
                    }
                });
    }

    // ---- saved accounts ----
    /** Trades a saved account's opt_key for its login token. */
    public static void switchAccount(String optKey, final DataCallback<String> callback) {
        // A success reply without authcookie hands "" to onSuccess.
        post("apis/user/switch_account.action", new String[][]{{"opt_key", optKey}}, string("authcookie"),
                new PassportCallback<String>() {
                    @Override
                    public void onSuccess(String token) {
                        callback.onSuccess(token);
                    }

                    @Override
                    public void onFailed(Object error) {
                        if (error instanceof String) {
                            callback.onFailed((String) error, "");
                        } else {
                            // The Throwable is passed on when the error is one; any other
                            // non-String error becomes null.
                            callback.onNetworkError(error instanceof Throwable ? (Throwable) error : null);
                        }
                    }
                });
    }

    /** Ends a saved account's opt_key on the server (blocking; off the main thread). */
    public static void removeAccount(String optKey) {
        try {
            // Any exception from execute is swallowed, so the caller gets no signal whether the
            // key was ended; no authcookie is added because post is not used.
            PassportHttpClient.getInstance().execute(new PassportRequest<Object>("apis/user/remove_opt_key.action", true)
                    .param("opt_key", optKey));
        } catch (Exception e) {
            // a key the server cannot end expires by itself
        }
    }
}
