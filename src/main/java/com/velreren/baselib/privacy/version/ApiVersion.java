/*
 * Returns the device's SDK level from Build.VERSION.SDK_INT.
 */
package com.velreren.baselib.privacy.version;

import android.os.Build;

public class ApiVersion {
    public static int getVersion() {
        return  Build.VERSION.SDK_INT;
    }
}
