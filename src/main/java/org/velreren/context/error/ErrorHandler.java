package org.velreren.context.error;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Where context utilities report errors they swallow: logged, never rethrown.
 */
public class ErrorHandler {

    public static void handleError(Throwable e) {
        DebugLog.e("ErrorHandler", e);
    }
}
