/*
 * Outcome of openDeviceProtect: A00000 success, P00920 trusted-device list, another code's
 * message, or request failure.
 */
package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;

/**
 * Callback of the account SDK.
 */
public interface OpenProtectCallback {

    void onSuccess();

    void onNetworkError();

    void onShowTrustDevices(OnlineDeviceInfoNew onlineDeviceInfo);

    void onFailed(String msg);
}
