/*
 * Static pass-throughs to the baselib NetworkUtils, so callers in this package use one class name.
 * Each method forwards its argument unchanged.
 */
package org.teldetix.video.network;

import android.content.Context;
import android.net.NetworkInfo;

import com.velreren.baselib.net.NetworkStatus;

/**
 * 网络工具类（里面的调用实际调用的是baselib里的网络工具类）
 */
public class NetworkUtils {
    public static NetworkStatus getNetworkType(Context context) {
        return com.velreren.baselib.net.NetworkUtils.getNetworkStatus(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return com.velreren.baselib.net.NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * Compares only against NetworkStatus.OFF, so the result need not be the negation of
     * isNetworkConnected, which calls a different baselib method.
     */
    public static boolean isNetworkOff(Context context) {
        return com.velreren.baselib.net.NetworkUtils.getNetworkStatus(context) == NetworkStatus.OFF;
    }

    public static boolean isNetworkTypeActive(NetworkStatus type) {
        return com.velreren.baselib.net.NetworkUtils.isNetworkStatusActive(type);
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        return com.velreren.baselib.net.NetworkUtils.getActiveNetworkInfo(context);
    }

    /**
     * Returns the string from baselib getNetworkType, whereas getNetworkType above returns the
     * NetworkStatus value.
     */
    public static String getNetworkName(Context context) {
        return com.velreren.baselib.net.NetworkUtils.getNetworkType(context);
    }
}
