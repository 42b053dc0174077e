package com.iqiyi.passportsdk.thirdparty.config;

/**
 * Whether the third-party login in progress was started from the half-screen sheet.
 */
public class ThirdPartyConfig {
    private static boolean fromLite;

    public static void setFromLite(boolean lite) {
        fromLite = lite;
    }
}
