package com.cloud.game.cloudgame.utils.log;

import com.cloud.game.CloudApplication;

import org.velreren.android.corejar.bizlog.BLog;

/**
 * The app's business-log settings: logs are on in debug mode only.
 */
public class LogConfig implements BLog.LogSettings {
    private static final int DEFAULT_MAX_LINES = 200;

    public static int defaultConfig() {
        return DEFAULT_MAX_LINES;
    }

    @Override
    public boolean isLogEnabled() {
        return CloudApplication.isDebugMode();
    }
}
