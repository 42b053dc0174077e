package com.iqiyi.pui;

import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.net.http.PassportHttpClient;
import com.iqiyi.passportsdk.net.http.PassportRequest;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.base.PBActivity;

/**
 * The primary-device step after a verification: this device becomes the account's primary one
 * (with the cookie the verification gave), then the account management page shows.
 */
public class MainDeviceManager {
    private static final MainDeviceManager INSTANCE = new MainDeviceManager();

    public static MainDeviceManager getInstance() {
        return INSTANCE;
    }

    public void setMainDevice(String cookie, final LoginCallback callback) {
        PassportHttpClient.getInstance().request(new PassportRequest<JSONObject>("apis/mdevice/set_master.action", true)
                .param("authcookie", cookie).callback(new PassportCallback<JSONObject>() {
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

    public void handleSetSuccess(PBActivity activity, String phoneNumber, String areaCode) {
        activity.jumpToPageId(6007, true, true, null);
    }
}
