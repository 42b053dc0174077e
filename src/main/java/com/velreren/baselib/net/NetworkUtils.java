/*
 * Every query goes through activeNetwork and, where it needs a kind, through getNetworkStatus,
 * which maps the active connection to a NetworkStatus. The string and boolean helpers are all
 * derived from that one status. Each call asks ConnectivityManager afresh, and nothing is cached.
 */
package com.velreren.baselib.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * What network the device is on.
 */
public class NetworkUtils {

    /**
     * A null context or a missing service gives null, which getNetworkStatus reports as OFF.
     */
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static NetworkStatus getNetworkStatus(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NetworkStatus.OFF;
        }
        // Ethernet is reported as WIFI, so isWifiConnected is also true on a wired connection.
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NetworkStatus.WIFI;
        }
        // Any connected type that is neither Wi-Fi, ethernet nor mobile is OTHER.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkStatus.OTHER;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkStatus.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkStatus.MOBILE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkStatus.MOBILE_5G;
            // Every mobile subtype not listed above, unknown ones included, counts as 3G.
            default:
                return NetworkStatus.MOBILE_3G;
        }
    }

    /** The network's name for request parameters: "WIFI", "2G" .. "5G", "OTHER", or "" when off. */
    public static String getNetworkType(Context context) {
        NetworkStatus status = getNetworkStatus(context);
        switch (status) {
            case OFF:
                return "";
            case WIFI:
            case OTHER:
                return status.name();
            default:
                // Strips the prefix: MOBILE_4G gives "4G".
                return status.name().substring("MOBILE_".length());
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkStatus(context) != NetworkStatus.OFF;
    }

    public static boolean isNetAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        return getNetworkStatus(context) == NetworkStatus.WIFI;
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkStatus status = getNetworkStatus(context);
        // True only for the four MOBILE_ values.
        return status != NetworkStatus.OFF && status != NetworkStatus.WIFI && status != NetworkStatus.OTHER;
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        return activeNetwork(context);
    }

    /** The active network when it is connected, else null. */
    public static NetworkInfo getAvailableNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        // getActiveNetworkInfo, by contrast, may return a network that is not connected.
        return info != null && info.isConnected() ? info : null;
    }

    /**
     * Checks only the value passed in and does not query the device.
     */
    public static boolean isNetworkStatusActive(NetworkStatus status) {
        return status != null && status != NetworkStatus.OFF;
    }
}
