package com.iqiyi.pui.login;

import android.content.Context;

import psdk.v.OWV;

/**
 * Which third-party logins this device can offer: the partner app has to be installed.
 */
public class LoginSupport {

    public static boolean isWxInstalled(Context context) {
        return OWV.isWxInstalled(context);
    }

    public static boolean isQqInstalled(Context context) {
        return OWV.isQqInstalled(context);
    }

    public static boolean isWechatAvailable(Context context) {
        return isWxInstalled(context);
    }

    public static boolean isWechatLoginAvailable(Context context) {
        return isWxInstalled(context);
    }

    public static boolean isWxAvailable(Context context, boolean fromLite) {
        return isWxInstalled(context);
    }

    public static boolean isWxLoginEnabled(Context context, boolean fromLite) {
        return isWxInstalled(context);
    }

    public static boolean isQqAvailable(Context context) {
        return isQqInstalled(context);
    }

    public static boolean isQqLoginAvailable(Context context) {
        return isQqInstalled(context);
    }

    public static boolean isWeiboAvailable(Context context) {
        return OWV.isWeiboInstalled(context);
    }
}
