/*
 * Every log call, including logError and both Throwable variants, goes to the finance logger's
 * debug level. Calls without a tag use the fixed tag FinanceSdk.
 */
package com.velreren.financesdk.forpay.log;

import com.iqiyi.finance.log.Logger;

/**
 * Log lines of the wallet pages, written through the finance logger.
 */
public class ErrorLogger {
    private static final String TAG = "FinanceSdk";

    public static void log(String tag, Object msg) {
        Logger.debug(tag, msg);
    }

    public static void log(Throwable e) {
        Logger.debug(TAG, e);
    }

    public static void debug(String tag, Object msg) {
        Logger.debug(tag, msg);
    }

    public static void logError(String tag, Object msg) {
        Logger.debug(tag, msg);
    }

    public static void logException(Throwable e) {
        Logger.debug(TAG, e);
    }
}
