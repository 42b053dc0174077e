package com.iqiyi.pui.login;

import android.content.Context;
import android.content.pm.PackageManager;

import com.iqiyi.passportsdk.PassportManager;

/**
 * Which third-party logins this device can offer: the partner app has to be installed.
 */
public class LoginSupport {

    // The same checks as OWV.isWxInstalled / isQqInstalled / isWeiboInstalled, kept here so that the
    // profile pages do not reach the login-ways view.
    public static boolean isWxInstalled(Context context) {
        return PassportManager.getInstance().getSdkClient().isWxInstalled(context);
    }

    public static boolean isQqInstalled(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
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
        return isInstalled(context, "com.sina.weibo");
    }
}
