/*
 * Forwards account-activity helpers: empty checks and protocol text go to PsdkUtils, and activity
 * tracking goes to LitePageHelper's static list.
 */
package com.iqiyi.passportsdk.utils;

import android.app.Activity;
import android.widget.TextView;

import com.iqiyi.psdk.base.switchlogin.PsdkUtils;

/**
 * Helpers of the account activities: protocol text, string checks and the open-activity list.
 */
public class PassportUtils {

    public static boolean isEmpty(String str) {
        return PsdkUtils.isEmpty(str);
    }

    public static void buildProtocolText(TextView textView, String text, int color) {
        PsdkUtils.setProtocolText(textView, text, color);
    }

    /**
     * A registered activity stays in that list until unregisterActivity removes it, so the two
     * calls must be paired.
     */
    public static void registerActivity(Activity activity) {
        LitePageHelper.register(activity);
    }

    public static void unregisterActivity(Activity activity) {
        LitePageHelper.unregister(activity);
    }
}
