package com.iqiyi.passportsdk.thirdparty.finger;

import android.content.pm.PackageManager;

import com.iqiyi.passportsdk.PassportApi;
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

    public static boolean isFingerAvailable() {
        return CurrentUserHolder.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
    }

    public static void setFingerOpen(boolean open) {
        PassportPrefs.prefs().edit().putBoolean(KEY_FINGER_OPEN, open).apply();
    }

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
}
