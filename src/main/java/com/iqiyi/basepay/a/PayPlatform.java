package com.iqiyi.basepay.a;

import android.content.Context;

/**
 * Platform side that the host hands to the billing library (AppConfig reads device, client and
 * switch values through it).
 */
public interface PayPlatform {
    String getClientVersion();

    String getClientCode();

    String getAgentType();

    String getPtid();

    String getDeviceId();

    String getQiyiId();

    String getDfp();

    String getWxAppId();

    String getQqAppId();

    boolean isPad();

    boolean isDarkMode(Context context);

    /** JSON of the cashier theme, "" for the built-in one. */
    String getThemeConfig();

    boolean isGpadEnabled();

    boolean isDutEnabled();

    boolean isAliInstallCheckEnabled();

    /** Purchases are blocked while the app is in youth mode. */
    default boolean isYouthMode() {
        return false;
    }

    /** Opens an H5 page of the pay flow (protocols, H5 pay). */
    void openWebView(Context context, String url, String title);
}
