/*
 * Holds one process-wide LocationWrapper set through setLocationWrapper and forwards getLocation
 * to it. It returns null until a wrapper is set, and a later set replaces the earlier wrapper.
 */
package org.velreren.android.coreplayer.utils;

import com.iqiyi.video.qyplayersdk.adapter.LocationWrapper;

public class PlayerGpsLocationUtils {
    private static LocationWrapper sLocationWrapper;

    public static void setLocationWrapper(LocationWrapper locationWrapper) {
        sLocationWrapper = locationWrapper;
    }

    public static String[] getLocation() {
        if (sLocationWrapper != null) {
            return sLocationWrapper.getLocation();
        }
        return null;
    }
}
