/*
 * Static accessors for request and report fields. Most forward to AppConfig, which reads the
 * host's PayPlatform and yields "" or false before PayManager.init. User fields come from
 * LoginUtils, and location, channel, IMEI and MAC are fixed empty strings. Several names are
 * aliases returning the same value.
 */
package com.iqiyi.basepay.api.config;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.iqiyi.basepay.api.web.WebParams;
import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.basepay.core.BasePayContext;
import com.iqiyi.basepay.user.LoginUtils;

/**
 * Device facts sent with pay requests and error reports.
 */
public class DeviceInfo {

    /** Model and system version, e.g. "Pixel 7;Android 15". */
    public static String getInfo() {
        return Build.MODEL + ";Android " + Build.VERSION.RELEASE;
    }

    /**
     * Same value as getClientCode.
     */
    public static String getPlatform() {
        return AppConfig.getClientCode();
    }

    /** The pay pages ask for no location: empty. */
    public static String getLatitude(Context context) {
        return "";
    }

    public static String getLongitude(Context context) {
        return "";
    }

    public static String getClientVersion() {
        return AppConfig.getClientVersion();
    }

    /**
     * Same as getClientVersion; there is no separate agent version.
     */
    public static String getAgentVersion() {
        return AppConfig.getClientVersion();
    }

    public static String getClientCode() {
        return AppConfig.getClientCode();
    }

    public static String getAgentType() {
        return AppConfig.getAgentType();
    }

    public static String getPtid() {
        return AppConfig.getPtid();
    }

    public static String getDeviceId() {
        return AppConfig.getDeviceId();
    }

    /**
     * The context is ignored; same as getDeviceId().
     */
    public static String getDeviceId(Context context) {
        return AppConfig.getDeviceId();
    }

    public static String getQiyiId() {
        return AppConfig.getQiyiId();
    }

    /** The QC005 cookie is the device's qiyi id. */
    public static String getQc005() {
        return AppConfig.getQiyiId();
    }

    public static String getDfp() {
        return AppConfig.getDfp();
    }

    public static String getAppId() {
        return AppConfig.getAppId();
    }

    public static String getAuthCookie() {
        return LoginUtils.getAuthCookie();
    }

    public static String getUid() {
        return LoginUtils.getUserId();
    }

    /** Version of the wallet request protocol. */
    public static String getVersion() {
        return "1.0.0";
    }

    /**
     * Reads the context BasePayContext holds, which is the application context after
     * PayManager.init, and returns "" before that. The label comes from the package manager, and
     * String.valueOf turns it into text.
     */
    public static String getAppName() {
        Context context = BasePayContext.getInstance().context;
        return context == null ? "" : String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** The host hands in no install channel: empty. */
    public static String getAppChannel() {
        return "";
    }

    /**
     * Context unused; reports the system release string, as getInfo does.
     */
    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    /**
     * A null context and a missing stored value both give "", so callers never see null.
     */
    public static String getAndroidId(Context context) {
        String id = context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Apps can no longer read the IMEI or the MAC address: empty. */
    public static String getImei(Context context) {
        return "";
    }

    public static String getMacAddress(Context context) {
        return "";
    }

    /**
     * False before init or when no platform is set.
     */
    public static boolean isTablet(Context context) {
        return AppConfig.isPad();
    }

    /**
     * Also false when AppConfig.supportDarkMode has been turned off, whatever the host reports.
     */
    public static boolean isNightMode(Context context) {
        return AppConfig.isNightMode(context);
    }

    /**
     * Nothing opens when no platform is set or params is null.
     */
    public static void openWebView(Context context, WebParams params) {
        AppConfig.openWebView(context, params);
    }
}
