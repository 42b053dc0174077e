/*
 * Answers whether a network is connected, and keeps from init the application context used when a
 * caller passes none, plus the flag NetworkManager reads to decide whether to log changes.
 */
package com.cloud.game.cloudgame.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a connected network, read from the system's connectivity service.
 */
public class NetStatus {
    private static Context appContext;
    private static boolean logChanges;

    public static void init(Context context, boolean logNetworkChanges) {
        appContext = context.getApplicationContext();
        logChanges = logNetworkChanges;
    }

    static boolean isLogChanges() {
        return logChanges;
    }

    public static boolean isNetworkAvailable(Context context) {
        // A passed context wins. With null, the one stored by init is used; before init that is
        // also null and the method answers false.
        Context ctx = context != null ? context : appContext;
        if (ctx == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
