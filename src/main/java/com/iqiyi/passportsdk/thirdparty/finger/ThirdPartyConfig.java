/*
 * Keeps this device's fingerprint-login state and calls the finger endpoints of the passport
 * server. Two flags are saved in shared preferences, the opened fingerprint login and an open
 * switch, while two in-memory flags record whether the offer dialog was shown and whether the
 * support check ran. Every server step except logout goes through send, which adds the user's auth
 * cookie and, on A00000, hands the reply's data to AccountApi before onSuccess. matchFingerLogin
 * and matchFingerRegister split devices that have a reader by the opened flag.
 */
package com.iqiyi.passportsdk.thirdparty.finger;

import android.content.pm.PackageManager;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.api.AccountApi;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.net.http.PassportHttpClient;
import com.iqiyi.passportsdk.net.http.PassportRequest;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.psdk.base.CurrentUserHolder;

import org.json.JSONObject;

/**
 * Fingerprint login of this device: whether the hardware is there, the local on/off state, and
 * turning it off on the server.
 */
public class ThirdPartyConfig {
    private static final String KEY_FINGER_OPEN = "finger_open";
    private static final String KEY_FINGER_LOGIN = "finger_login_opened";
    /**
     * These two flags are static and never saved, so both read false again after the process
     * restarts.
     */
    private static boolean dialogShown;
    private static boolean supportChecked;

    /**
     * Checks only the system fingerprint feature, the same test IqiyiFingerManager.isSupported
     * makes; it does not check whether any finger is enrolled.
     */
    public static boolean isFingerAvailable() {
        return CurrentUserHolder.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
    }

    public static void setFingerOpen(boolean open) {
        PassportPrefs.prefs().edit().putBoolean(KEY_FINGER_OPEN, open).apply();
    }

    /**
     * Takes the other LoginCallback type from the one send uses, and leaves the saved flags
     * untouched; any code but A00000 goes to onFailed.
     */
    public static void logoutFinger(final LoginCallback callback) {
        PassportHttpClient.getInstance().request(new PassportRequest<JSONObject>("apis/finger/logout.action", true)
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
                }));
    }

    // ---- state of the fingerprint login on this device ----
    public static boolean isFingerDialogShown() {
        return dialogShown;
    }

    public static void setFingerDialogShown(boolean shown) {
        dialogShown = shown;
    }

    public static boolean isFingerSupportChecked() {
        return supportChecked;
    }

    public static void checkFingerSupport() {
        // The check counts as done even when a reader is present; without one, both saved flags
        // are removed so no opened state outlives the hardware.
        supportChecked = true;
        if (!IqiyiFingerManager.isSupported()) {
            clearFingerData();
        }
    }

    public static void setFingerLoginOpened(boolean opened) {
        PassportPrefs.prefs().edit().putBoolean(KEY_FINGER_LOGIN, opened).apply();
    }

    /** Fingerprint login can be offered: a reader and an opened fingerprint login here. */
    public static boolean matchFingerLogin() {
        // Without a reader both match methods return false; with one, exactly one of them is true,
        // depending on the opened flag, which defaults to false.
        return isFingerAvailable() && PassportPrefs.prefs().getBoolean(KEY_FINGER_LOGIN, false);
    }

    /** Fingerprint login can be set up: a reader, not yet opened. */
    public static boolean matchFingerRegister() {
        return isFingerAvailable() && !PassportPrefs.prefs().getBoolean(KEY_FINGER_LOGIN, false);
    }

    public static void clearFingerData() {
        PassportPrefs.prefs().edit().remove(KEY_FINGER_LOGIN).remove(KEY_FINGER_OPEN).apply();
    }

    // ---- server steps; each answers A00000 on success ----
    private static void send(String path, String[][] params, final com.iqiyi.passportsdk.api.LoginCallback callback) {
        // The path becomes the endpoint name, e.g. "login_request" gives
        // apis/finger/login_request.action; authcookie always comes before the given parameters.
        PassportRequest<JSONObject> request = new PassportRequest<JSONObject>("apis/finger/" + path + ".action", true)
                .param("authcookie", PassportApi.getUserToken());
        // Each inner array must hold a key and then its value; entries past the second are
        // ignored.
        for (String[] p : params) {
            request.param(p[0], p[1]);
        }
        PassportHttpClient.getInstance().request(request.callback(new PassportCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if ("A00000".equals(json.optString("code"))) {
                    // The data object is null when the reply has none; it is handed to AccountApi
                    // before onSuccess runs.
                    AccountApi.getInstance().setFingerData(json.optJSONObject("data"));
                    callback.onSuccess();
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

    /**
     * The nine wrappers below differ only in endpoint name and parameters; none writes the saved
     * flags, which change only through setFingerLoginOpened, setFingerOpen or clearFingerData.
     */
    public static void requestFingerLogin(String uid, String extra, com.iqiyi.passportsdk.api.LoginCallback callback) {
        send("login_request", new String[][]{{"uid", uid}, {"extra", extra}}, callback);
    }

    public static void loginByFinger(String from, String uafResponse, com.iqiyi.passportsdk.api.LoginCallback callback) {
        send("login", new String[][]{{"from", from}, {"uaf_response", uafResponse}}, callback);
    }

    public static void loginByIqiyiFinger(String response, String token, com.iqiyi.passportsdk.api.LoginCallback callback) {
        send("soft_login", new String[][]{{"response", response}, {"token", token}}, callback);
    }

    public static void preRegisterFinger(String auth, com.iqiyi.passportsdk.api.LoginCallback callback) {
        send("register_request", new String[][]{{"auth", auth}}, callback);
    }

    public static void preOpenFinger(String mobile, com.iqiyi.passportsdk.api.LoginCallback callback) {
        send("open_request", new String[][]{{"mobile", mobile}}, callback);
    }

    public static void openFinger(String uafResponse, int type, com.iqiyi.passportsdk.api.LoginCallback callback) {
        // The integer type is sent as decimal text, e.g. 2 becomes "2".
        send("open", new String[][]{{"uaf_response", uafResponse}, {"type", String.valueOf(type)}}, callback);
    }

    public static void confirmFingerOpen(String token, com.iqiyi.passportsdk.api.LoginCallback callback) {
        send("open_confirm", new String[][]{{"token", token}}, callback);
    }

    public static void preRegisterIqiyiFinger(String token, com.iqiyi.passportsdk.api.LoginCallback callback) {
        send("soft_register_request", new String[][]{{"token", token}}, callback);
    }

    public static void registerIqiyiFinger(String publicKey, String signature, com.iqiyi.passportsdk.api.LoginCallback callback) {
        send("soft_register", new String[][]{{"public_key", publicKey}, {"signature", signature}}, callback);
    }
}
