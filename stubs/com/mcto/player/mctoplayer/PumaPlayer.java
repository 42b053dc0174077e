// Stand-in for the native player kernel (its .so is not served): it takes the calls and plays nothing.
package com.mcto.player.mctoplayer;

import android.content.Context;

public class PumaPlayer {

    public static boolean InitializeMctoPlayer(String params, Context context) {
        return true;
    }

    /** 0: initialised. */
    public static int InitializeMctoPlayer(MctoPlayerParams params, Context context) {
        return 0;
    }

    public static void UnInitializeMctoPlayer() {
    }

    public static boolean InitializeMctoP2PModule(MctoPlayerP2PParams params, Context context) {
        return true;
    }

    public static void UninitializeMctoP2PModule(int type) {
    }

    public static void SetMctoPlayerState(String state) {
    }

    public static String GetMctoPlayerVersion() {
        return "stand-in";
    }

    public static String GetMctoPlayerLog() {
        return "";
    }
}
