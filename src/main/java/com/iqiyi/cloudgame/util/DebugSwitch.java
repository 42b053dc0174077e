package com.iqiyi.cloudgame.util;

/**
 * Debug switch of the cloud-game screens, on while a debug game scene is played in a debug build.
 */
public class DebugSwitch {
    private static volatile boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }
}
