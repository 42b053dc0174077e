/*
 * Reads fields of the signed-in user's login response from CurrentUserHolder and returns them as
 * strings that are never null. A missing user, a missing response and a null field all become "".
 * Many getters are aliases that forward to one source method. A few ints and booleans are derived
 * from the phone, area code or bind_type. The last-login uid and phone come from ResourceUrls,
 * while login type, action and state are written to PassportPrefs; two builders form QR image URLs
 * on the passport base URL.
 */
package com.iqiyi.passportsdk;

import android.net.Uri;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.switchlogin.PsdkDeviceInfo;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;

/**
 * Read access to the logged-in user's account data (token, phone, email, area code, name, icon)
 * and the records of the last login (way, phone, uid).
 */
public class PassportApi {
    /**
     * Keys in PassportPrefs shared by the setters and by getFingerPageAction.
     */
    private static final String LOGIN_TYPE = "login_type";
    private static final String LOGIN_ACTION = "login_action";
    private static final String LOGIN_STATE = "login_state";

    /**
     * Null when no user is signed in or the user has no login response; each getter checks for
     * that before reading a field.
     */
    private static UserInfo.LoginResponse response() {
        UserInfo user = CurrentUserHolder.getCurrentUser();
        return user == null ? null : user.getLoginResponse();
    }

    private static String nonNull(String value) {
        // Maps null to "" so the getters never return null.
        return value == null ? "" : value;
    }

    public static String getUserToken() {
        UserInfo.LoginResponse r = response();
        // This is the value LoginApi.post sends as authcookie; it is "" when nobody is signed in.
        return r == null ? "" : nonNull(r.cookie_qencry);
    }

    public static String getAuthcookie() {
        return getUserToken();
    }

    public static String getAuthCookie() {
        return getUserToken();
    }

    public static String getUid() {
        UserInfo.LoginResponse r = response();
        return r == null ? "" : nonNull(r.getUserId());
    }

    public static String getUserPhone() {
        UserInfo.LoginResponse r = response();
        return r == null ? "" : nonNull(r.phone);
    }

    public static String getPhone() {
        return getUserPhone();
    }

    public static String getPhoneNumber() {
        return getUserPhone();
    }

    public static String getAreaCode() {
        UserInfo.LoginResponse r = response();
        return r == null ? "" : nonNull(r.area_code);
    }

    public static String getUserAreaCode() {
        return getAreaCode();
    }

    public static String getEmail() {
        UserInfo.LoginResponse r = response();
        return r == null ? "" : nonNull(r.email);
    }

    public static String getUserEmail() {
        return getEmail();
    }

    /** Email of the account, sent along when the current device is set as the primary one. */
    public static String getMainDeviceFlag() {
        return getEmail();
    }

    public static String getUserName() {
        UserInfo.LoginResponse r = response();
        return r == null ? "" : nonNull(r.uname);
    }

    public static String getUserIcon() {
        UserInfo.LoginResponse r = response();
        return r == null ? "" : nonNull(r.icon);
    }

    public static String getAvatarUrl() {
        return getUserIcon();
    }

    public static String getQyid() {
        return PsdkDeviceInfo.getQyid();
    }

    /** 1 when the account has a verified (bound) phone, else 0. */
    public static int getVerifyState() {
        // An empty phone gives 0 and any non-empty phone gives 1.
        return PsdkUtils.isEmpty(getUserPhone()) ? 0 : 1;
    }

    public static boolean canChangePhone() {
        return !PsdkUtils.isEmpty(getUserPhone());
    }

    /** Device management needs a bound phone for its SMS checks. */
    public static boolean isDeviceManageEnabled() {
        return canChangePhone();
    }

    public static boolean isOverseasUser() {
        String area = getAreaCode();
        // An empty area code counts as domestic: "852" gives true, while "86" and "" both give
        // false.
        return !PsdkUtils.isEmpty(area) && !"86".equals(area);
    }

    /** The server's bind_type: 1 when binding a phone is optional. */
    public static int getBindPhoneType() {
        UserInfo.LoginResponse r = response();
        // 0 when nobody is signed in, same as a stored bind_type of 0.
        return r == null ? 0 : r.bind_type;
    }

    public static int getBindPhoneMode() {
        return getBindPhoneType();
    }

    /** bind_type 2: phone binding goes through the web page. */
    public static boolean isBindPhoneH5() {
        // bind_type 2 gives true; 0 (including no user) or 1 give false.
        return getBindPhoneType() == 2;
    }

    // ---- last login ----
    public static String getLastLoginUid() {
        // Read from ResourceUrls rather than from the current user's response.
        return ResourceUrls.getLastUserId();
    }

    public static String getLastLoginPhone() {
        return ResourceUrls.getLastPhone();
    }

    public static String getLastPhone() {
        return getLastLoginPhone();
    }

    public static void setLoginType(int type) {
        // apply() writes in the background; the new value is readable from the same preferences at
        // once.
        PassportPrefs.prefs().edit().putInt(LOGIN_TYPE, type).apply();
    }

    public static void saveLoginType(int type) {
        setLoginType(type);
    }

    public static void recordLoginWay(int way) {
        setLoginType(way);
    }

    public static void setLoginAction(int action) {
        PassportPrefs.prefs().edit().putInt(LOGIN_ACTION, action).apply();
    }

    public static void recordLoginAction(int action) {
        setLoginAction(action);
    }

    public static void setLoginState(int state) {
        PassportPrefs.prefs().edit().putInt(LOGIN_STATE, state).apply();
    }

    public static void setState(int state) {
        setLoginState(state);
    }

    // ---- fingerprint login: uid and token of the last login ----
    public static String getFingerLoginParam() {
        // The login parameter is the last login uid, while the register parameter below is the
        // current token.
        return getLastLoginUid();
    }

    public static String getFingerRegisterParam() {
        return getUserToken();
    }

    public static String getFingerPageAction() {
        // Gives "0" when setLoginAction was never called.
        return String.valueOf(PassportPrefs.prefs().getInt(LOGIN_ACTION, 0));
    }

    // ---- QR code images, made by the passport server ----
    public static String buildImageUrl(String size, String token, int loginType) {
        // appendEncodedPath adds the path as given, while appendQueryParameter encodes each value,
        // so a token with reserved characters survives; loginType goes as a decimal string.
        return Uri.parse(ResourceUrls.getPassportBaseUrl()).buildUpon()
                .appendEncodedPath("apis/qrcode/gen_login_token_qrcode.action")
                .appendQueryParameter("width", size)
                .appendQueryParameter("token", token)
                .appendQueryParameter("login_type", String.valueOf(loginType))
                .build().toString();
    }

    public static String getQrImageUrl(String size, String data, int type) {
        // Differs from buildImageUrl in path and in sending data and type, so the server draws a
        // code from arbitrary data rather than from a login token.
        return Uri.parse(ResourceUrls.getPassportBaseUrl()).buildUpon()
                .appendEncodedPath("apis/qrcode/gen_qrcode.action")
                .appendQueryParameter("width", size)
                .appendQueryParameter("data", data)
                .appendQueryParameter("type", String.valueOf(type))
                .build().toString();
    }
}
