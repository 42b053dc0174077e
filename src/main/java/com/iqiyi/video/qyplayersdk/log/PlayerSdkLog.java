package com.iqiyi.video.qyplayersdk.log;

import android.util.Log;

/**
 * The player SDK core's log: PlayerLog under the name the core's classes use, with its verbose
 * level.
 */
public class PlayerSdkLog extends PlayerLog {

    public static void verbose(String tag, Object... msg) {
        if (isDebug()) {
            StringBuilder sb = new StringBuilder();
            for (Object part : msg) {
                sb.append(part);
            }
            Log.v(tag, sb.toString());
        }
    }
}
