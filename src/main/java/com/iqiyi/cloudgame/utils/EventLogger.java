package com.iqiyi.cloudgame.utils;

import android.content.Context;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Logs a user event of the game screen (category, block, action) with the screen it happened on.
 */
public class EventLogger {

    public static void logEvent(String category, String block, String action, Context context) {
        DebugLog.i("EventLogger", category, "/", block, "/", action, " on ", context.getClass().getSimpleName());
    }
}
