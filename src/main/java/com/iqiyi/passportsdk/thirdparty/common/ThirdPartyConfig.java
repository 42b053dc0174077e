package com.iqiyi.passportsdk.thirdparty.common;

/**
 * Whether third-party logins are offered in the current account activity.
 */
public class ThirdPartyConfig {
    private static boolean enabled = true;

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }
}
