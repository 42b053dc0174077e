package org.velreren.android.pingback.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.velreren.android.pingback.context.PingbackContextHolder;

/**
 * Default values of AbsParameterDelegate that the pingback library finds on its own.
 */
public final class BuiltinParametersInternal {

    private BuiltinParametersInternal() {
    }

    public static String de() {
        return SessionManager.getSessionId();
    }

    public static String version() {
        Context context = PingbackContextHolder.getContext();
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Android hands no MAC address to apps (since API 23 it reads 02:00:00:00:00:00): left empty.
     */
    public static String macAddress() {
        return "";
    }

    /**
     * The IMEI needs a privileged permission since API 29: left empty.
     */
    public static String imei() {
        return "";
    }

    public static String androidId() {
        Context context = PingbackContextHolder.getContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
