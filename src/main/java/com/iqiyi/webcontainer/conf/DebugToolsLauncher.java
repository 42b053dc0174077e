package com.iqiyi.webcontainer.conf;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Starts the remote debug session that DebugTools.connect has set up.
 */
public class DebugToolsLauncher {

    public static void start() {
        DebugLog.log("DebugTools", "debugging: ", DebugTools.getInstance().isDebugging());
    }
}
