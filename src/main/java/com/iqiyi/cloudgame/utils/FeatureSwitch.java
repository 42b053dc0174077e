package com.iqiyi.cloudgame.utils;

import com.iqiyi.cloudgame.util.DebugSwitch;

/**
 * Features of the game screen that are switched on only in debug scenes.
 */
public class FeatureSwitch {

    /**
     * The touch overlay shows the touch regions above the stream; it is a debug aid.
     */
    public static boolean isTouchOverlayEnabled() {
        return DebugSwitch.isDebug();
    }
}
