package com.iqiyi.psdk.base.utils;

import android.os.Build;

import com.iqiyi.psdk.base.switchlogin.PsdkDeviceInfo;

/**
 * Device data sent with account requests.
 */
public class DeviceParams {

    /** The device's id, maker and model, as the server's device fingerprint. */
    public static String getDeviceFingerprint() {
        return PsdkDeviceInfo.getQyid() + "|" + Build.MANUFACTURER + "|" + Build.MODEL;
    }
}
