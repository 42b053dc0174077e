package com.cloud.game.mssp;

import android.content.Context;

import com.cloud.game.cloudgame.utils.GLog;

/**
 * Holder of the ad (MSSP) platform's set-up. This build carries no ad SDK, so no ad slot is
 * configured and the app shows none.
 */
public class MsspManager {
    private static final MsspManager instance = new MsspManager();

    public static MsspManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        GLog.info("MsspManager", "no ad SDK in this build: " + context.getPackageName() + " shows no ads");
    }
}
