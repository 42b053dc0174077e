package com.velreren.baselib.utils.device;

import android.os.Build;

/**
 * Device facts for request parameters.
 */
public class DeviceInfoHelper {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
