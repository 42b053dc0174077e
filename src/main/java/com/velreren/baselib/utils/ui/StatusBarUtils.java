/*
 * Reads the status bar height from the platform's "status_bar_height" dimension by name, and gives
 * 0 when the platform defines none.
 */
package com.velreren.baselib.utils.ui;

import android.content.Context;

/**
 * Status bar metrics.
 */
public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 for an unknown name.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
