package org.velreren.android.corejar.strategy;

import java.util.HashMap;

/**
 * How this app runs the player: the kernel libraries come from the downloaded packages or the APK
 * (not a full local set), the kernel state lives in the app's shared store, the player plays in
 * the app's own process, and the ad client ids follow the platform code.
 */
public class PlayerStrategy {

    private static final PlayerStrategy INSTANCE = new PlayerStrategy();

    /** Library name -> path the host puts into the simplified kernel's module paths; none here. */
    public HashMap<String, String> mHasMap;

    public static PlayerStrategy getInstance() {
        return INSTANCE;
    }

    public boolean isUseLocalFullSo() {
        return false;
    }

    public boolean useSP() {
        return false;
    }

    public boolean isOtherProcessPlay() {
        return false;
    }

    /** 0: taken from the platform code. */
    public int getCupidClient() {
        return 0;
    }

    /** 0: taken from the platform code. */
    public int getCupidClientType() {
        return 0;
    }

    public IQIYIClientType getIQIYIClientType() {
        return IQIYIClientType.CLIENT_QIYI;
    }

    /** The player id the ad SDK is told; none ("" sends nothing). */
    public String getPlayerIdForCupid() {
        return "";
    }
}
