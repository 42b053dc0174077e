package com.iqiyi.passportsdk.thirdparty.finger;

import android.content.pm.PackageManager;

import com.iqiyi.psdk.base.CurrentUserHolder;

/**
 * The device's fingerprint reader for the account's own (soft) fingerprint login.
 */
public class IqiyiFingerManager {
    private static String challenge = "";

    public static boolean isSupported() {
        return CurrentUserHolder.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
    }

    /** The server's challenge the next fingerprint signature signs. */
    public static void setChallenge(String serverChallenge) {
        challenge = serverChallenge == null ? "" : serverChallenge;
    }
}
