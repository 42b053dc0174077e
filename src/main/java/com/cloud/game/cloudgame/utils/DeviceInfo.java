/*
 * Reads device identifiers and turns a missing IMEI or MAC address into an empty string, so those
 * two methods never return null. The Android id is handed straight through from AppInfoUtils.
 */
package com.cloud.game.cloudgame.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.cloud.game.app.AppInfoUtils;

/**
 * Hardware ids for the pingback parameters; "" where the system does not hand them out.
 */
public class DeviceInfo {

    public static String getAndroidId(Context context) {
        return AppInfoUtils.getAndroidId(context);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service and a null IMEI both end up as the empty string.
            String imei = tm != null ? tm.getImei() : null;
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
        // A missing Wi-Fi service, a null connection info or a null address each fall through to
        // "".
        String mac = info != null ? info.getMacAddress() : null;
        return mac == null ? "" : mac;
    }
}
