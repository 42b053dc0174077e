package com.iqiyi.pui;

import com.iqiyi.passportsdk.account.AccountApi;
import com.iqiyi.passportsdk.callback.LoginCallback;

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

    public void setMainDevice(String cookie, LoginCallback callback) {
        AccountApi.getInstance().setMainDevice(cookie, callback);
    }

    public void handleSetSuccess(PBActivity activity, String phoneNumber, String areaCode) {
        activity.jumpToPageId(6007, true, true, null);
    }
}
