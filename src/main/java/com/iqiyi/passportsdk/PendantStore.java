package com.iqiyi.passportsdk;

import com.iqiyi.passportsdk.utils.PassportPrefs;

/**
 * The avatar pendant the user picked: the local path of its image ("" when none).
 */
public class PendantStore {
    private static final String KEY_PENDANT_PATH = "pendant_icon_path";

    public static String getPendantIconPath() {
        return PassportPrefs.prefs().getString(KEY_PENDANT_PATH, "");
    }
}
