/*
 * One shared instance registers a connectivity broadcast receiver on start and removes it on stop.
 * Each broadcast logs the current availability only when NetStatus.isLogChanges is set. The
 * receiver field doubles as the started flag, and both methods are synchronized on the instance.
 */
package com.cloud.game.cloudgame.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.cloud.game.CloudApplication;
import com.cloud.game.cloudgame.utils.GLog;

/**
 * Watches connectivity changes from start() to stop() and logs each one when NetStatus was
 * initialised to do so.
 */
public class NetworkManager {
    private static final NetworkManager instance = new NetworkManager();
    private BroadcastReceiver receiver;

    public static NetworkManager getInstance() {
        return instance;
    }

    public synchronized void start() {
        // Already started: a second registration is skipped, so repeated start calls leave a
        // single receiver.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (NetStatus.isLogChanges()) {
                    GLog.info("NetworkManager", "network available: " + NetStatus.isNetworkAvailable(context));
                }
            }
        };
        CloudApplication.applicationContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void stop() {
        if (receiver != null) {
            CloudApplication.applicationContext.unregisterReceiver(receiver);
            // Cleared so a later start registers afresh and a second stop does nothing.
            receiver = null;
        }
    }
}
