/*
 * Returns the device's Settings.Secure ANDROID_ID, or an empty string for a null context or a
 * missing value.
 */
package com.iqiyi.basepay.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
