package com.velreren.financesdk.forpay.constants;

import android.content.Context;

import com.iqiyi.basepay.api.config.DeviceInfo2;

/**
 * Client values the wallet requests carry.
 */
public class AppConstants3 {

    public static String getPlatform() {
        return DeviceInfo2.getPlatform();
    }

    public static String getPlatform(Context context) {
        return getPlatform();
    }

    /** The client's app id is its package name. */
    public static String getAppId(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    /** The signed-in session is the user's auth cookie. */
    public static String getSession(Context context) {
        return DeviceInfo2.getAuthCookie();
    }
}
