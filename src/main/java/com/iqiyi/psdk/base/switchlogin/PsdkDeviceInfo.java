package com.iqiyi.psdk.base.switchlogin;

import android.provider.Settings;

import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.psdk.base.CurrentUserHolder;

/**
 * Device id (qyid) of this install and the login records kept with it.
 */
public class PsdkDeviceInfo {

    /** The device's Android id, the id the account server knows this device by. */
    public static String getQyid() {
        String id = Settings.Secure.getString(CurrentUserHolder.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static void saveLastLoginWay(String way) {
        PassportPrefs.saveLastLoginWay(way);
    }

    public static String getLastLoginPage() {
        return PassportPrefs.getLastLoginPage();
    }

    public static void recordPage(String page) {
        PassportPrefs.saveLastLoginPage(page);
    }

    public static void saveLastAuthPackage(String pkg) {
        PassportPrefs.prefs().edit().putString("last_auth_package", pkg).apply();
    }

    public static void logStart(String page) {
        DebugLog.log("PsdkDeviceInfo", "start " + page);
    }

    public static void logEnd(String page) {
        DebugLog.log("PsdkDeviceInfo", "end " + page);
    }
}
