package com.cloud.game.app.version;

import android.app.Activity;

/**
 * Checks made before a page shows a dialog.
 */
public class UrlBuilder {

    /** A dialog can only be shown on an activity that is neither finishing nor destroyed. */
    public static boolean canShowDialog(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
