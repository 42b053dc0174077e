package com.iqiyi.basepay.api.config;

import android.content.Context;
import android.os.Build;

import com.iqiyi.basepay.app.config.AppConfig;

/**
 * Device facts sent with pay requests and error reports.
 */
public class DeviceInfo2 {

    /** Model and system version, e.g. "Pixel 7;Android 15". */
    public static String getInfo() {
        return Build.MODEL + ";Android " + Build.VERSION.RELEASE;
    }

    public static String getPlatform() {
        return AppConfig.getClientCode();
    }

    /** The pay pages ask for no location: empty. */
    public static String getLatitude(Context context) {
        return "";
    }

    public static String getLongitude(Context context) {
        return "";
    }
}
