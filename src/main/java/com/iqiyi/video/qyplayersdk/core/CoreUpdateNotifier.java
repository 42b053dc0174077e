package com.iqiyi.video.qyplayersdk.core;

import android.content.Intent;

import org.teldetix.video.mode.PlayerGlobals;

/** Tells the app (in its process) that a downloaded kernel has been loaded in place of the old one. */
public class CoreUpdateNotifier {

    public static final String ACTION_CORE_UPDATED = "qy.player.core.updated";

    public static void notifyCoreUpdated() {
        if (PlayerGlobals.appContext != null) {
            PlayerGlobals.appContext.sendBroadcast(new Intent(ACTION_CORE_UPDATED)
                    .setPackage(PlayerGlobals.appContext.getPackageName()));
        }
    }
}
