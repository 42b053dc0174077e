package org.velreren.basecore.utils;

import android.content.Context;

/**
 * App-wide settings read from the cloud-config preferences.
 */
public class CommonUtils {
    private static final String KEY_USE_COMMON_ONLINE_SERVICE = "USE_COMMON_ONLINE_SERVICE";

    /**
     * @return true (the default) to open the new online service page, false for the old one
     */
    public static boolean isUseCommonOnLineServiceActivity(Context context) {
        return SharedPreferencesFactory.get(context, KEY_USE_COMMON_ONLINE_SERVICE, true);
    }
}
