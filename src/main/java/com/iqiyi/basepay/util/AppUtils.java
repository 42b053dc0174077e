package com.iqiyi.basepay.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the Alipay app is on the device (its SDK pays through the app when present).
 */
public class AppUtils {
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static boolean isAlipayInstalled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstalled(Context context) {
        return isAlipayInstalled(context);
    }

    public static boolean isEnabled(Context context) {
        return isAlipayInstalled(context);
    }
}
