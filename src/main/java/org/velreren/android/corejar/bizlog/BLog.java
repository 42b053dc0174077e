package org.velreren.android.corejar.bizlog;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Business log: takes the app's log settings (whether business logs are on, how many lines a
 * business keeps) and reports them to the debug log.
 */
public class BLog {

    public interface LogSettings {
        boolean isLogEnabled();
    }

    public static void init(LogSettings settings, int maxLines) {
        DebugLog.d("BLog", "business log enabled: ", settings.isLogEnabled(), ", lines kept: ", maxLines);
    }
}
