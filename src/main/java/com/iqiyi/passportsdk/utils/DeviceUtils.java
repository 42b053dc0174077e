package com.iqiyi.passportsdk.utils;

/**
 * Device-level switches of the login pages.
 */
public class DeviceUtils {

    /** The password page takes the account as typed, without checking its form (a setting). */
    public static boolean isAccountCheckSkipped() {
        return PassportPrefs.prefs().getBoolean("account_check_skip", false);
    }
}
