/*
 * Keeps one process-wide Android Context that the pingback context classes read when they need
 * one.
 */
package org.velreren.android.pingback.context;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.Nullable;

public final class PingbackContextHolder {
    @SuppressLint("StaticFieldLeak")
    private static Context sContext;

    public static void setContext(Context c) {
        // Stores the application context rather than the given one, so an Activity passed in is
        // not retained; null clears the holder.
        sContext = c != null ? c.getApplicationContext() : null;
    }

    @Nullable
    public static Context getContext() {
        return sContext;
    }

    private PingbackContextHolder() {
    }
}
