/*
 * Every getter fetches the host's PayPlatform from the config in BasePayContext on each call, so
 * values follow whatever PayManager.init last stored. Before init, or when the host set no
 * platform, strings come back as "" and booleans as false. Null strings from the host also become
 * "". Dark mode additionally depends on the supportDarkMode switch.
 */
package com.iqiyi.basepay.app.config;

import android.content.Context;

import com.iqiyi.basepay.a.PayPlatform;
import com.iqiyi.basepay.api.web.WebParams;
import com.iqiyi.basepay.core.BasePayContext;

/**
 * Client, device and switch values of the billing library, read from the platform handler the
 * host handed in at start (PayPlatformHandler).
 */
public class AppConfig {
    /** False when the cashier URI says isSupportDarkMode=0. */
    public static boolean supportDarkMode = true;

    /**
     * Null when init has not run or the config has no platform; each caller checks for that.
     */
    private static PayPlatform platform() {
        BasePayContext payContext = BasePayContext.getInstance();
        return payContext.config == null ? null : payContext.config.platform;
    }

    /**
     * Turns a missing host value into "", so the string getters never return null.
     */
    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String getClientVersion() {
        PayPlatform p = platform();
        return p == null ? "" : orEmpty(p.getClientVersion());
    }

    public static String getClientCode() {
        PayPlatform p = platform();
        return p == null ? "" : orEmpty(p.getClientCode());
    }

    public static String getAgentType() {
        PayPlatform p = platform();
        return p == null ? "" : orEmpty(p.getAgentType());
    }

    public static String getPtid() {
        PayPlatform p = platform();
        return p == null ? "" : orEmpty(p.getPtid());
    }

    public static String getDeviceId() {
        PayPlatform p = platform();
        return p == null ? "" : orEmpty(p.getDeviceId());
    }

    public static String getQiyiId() {
        PayPlatform p = platform();
        return p == null ? "" : orEmpty(p.getQiyiId());
    }

    public static String getDfp() {
        PayPlatform p = platform();
        return p == null ? "" : orEmpty(p.getDfp());
    }

    public static String getWxAppId() {
        PayPlatform p = platform();
        return p == null ? "" : orEmpty(p.getWxAppId());
    }

    /** The WeChat app id, under the name the WeChat pay request uses. */
    public static String getAppId() {
        return getWxAppId();
    }

    public static String getQqAppId() {
        PayPlatform p = platform();
        return p == null ? "" : orEmpty(p.getQqAppId());
    }

    public static String getThemeConfig() {
        PayPlatform p = platform();
        return p == null ? "" : orEmpty(p.getThemeConfig());
    }

    /**
     * Boolean switches default to false without a platform, so the related features stay off.
     */
    public static boolean isPad() {
        PayPlatform p = platform();
        return p != null && p.isPad();
    }

    /**
     * All three must hold: supportDarkMode still true, a platform present, and the host reporting
     * dark mode. Example: host dark with supportDarkMode false gives false. Since the field is
     * static, it keeps that value until code sets it back.
     */
    public static boolean isDarkMode(Context context) {
        PayPlatform p = platform();
        return supportDarkMode && p != null && p.isDarkMode(context);
    }

    /**
     * Alias of isDarkMode.
     */
    public static boolean isNightMode(Context context) {
        return isDarkMode(context);
    }

    public static boolean isGpadEnabled() {
        PayPlatform p = platform();
        return p != null && p.isGpadEnabled();
    }

    public static boolean isDutEnabled() {
        PayPlatform p = platform();
        return p != null && p.isDutEnabled();
    }

    public static boolean isAliInstallCheckEnabled() {
        PayPlatform p = platform();
        return p != null && p.isAliInstallCheckEnabled();
    }

    /**
     * Passes an empty title to the host; nothing happens when no platform is set or params is
     * null.
     */
    public static void openWebView(Context context, WebParams params) {
        PayPlatform p = platform();
        if (p != null && params != null) {
            p.openWebView(context, params.getUrl(), "");
        }
    }

    /**
     * Alias of openWebView.
     */
    public static void startWebPage(Context context, WebParams params) {
        openWebView(context, params);
    }
}
