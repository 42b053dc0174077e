package com.velreren.baselib.utils.ui;

import android.app.Activity;

/**
 * Activity window helpers.
 */
public class ActivityUtils {

    /**
     * Sets the activity's screen orientation (an ActivityInfo.SCREEN_ORIENTATION_* value). A
     * translucent activity that may not fix its orientation keeps the current one.
     */
    public static void applyMode(Activity activity, int orientation) {
        try {
            activity.setRequestedOrientation(orientation);
        } catch (IllegalStateException e) {
            // translucent windows can't fix their orientation on some platform versions
        }
    }
}
