package com.velreren.financesdk.forpay.constants;

import android.content.Context;

import com.iqiyi.basepay.api.config.DeviceInfo;

/**
 * The host app that carries the wallet pages, and the client values the wallet requests carry.
 */
public class AppConstants {
    public static final String PACKAGE_NAME = "com.cloud.game.app";

    public static String getPlatform() {
        return DeviceInfo.getPlatform();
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
        return DeviceInfo.getAuthCookie();
    }
}
