package com.velreren.xlog;

import com.velreren.xlog.mars.MarsLogger;

/**
 * Opens and closes the Mars logger; QyXlog drops every call until it is ready.
 */
public class QyXlogManager {

    private static volatile boolean sReady;

    /**
     * @return 0 when the logger is open, -1 when no parameters were given
     */
    public static synchronized int initialize(QyXlogParameters parameters) {
        if (parameters == null) {
            return -1;
        }
        MarsLogger.open(parameters.getNamePrefix());
        sReady = true;
        return 0;
    }

    public static synchronized void release() {
        if (sReady) {
            sReady = false;
            MarsLogger.close();
        }
    }

    public static boolean isReady() {
        return sReady;
    }
}
