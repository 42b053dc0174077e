/*
 * Thin facade over LogImpl that sets the level and forwards debug messages.
 */
package com.iqiyi.finance.log;

import android.util.Log;

public class Logger {

    public static void useDefaultLevel() {
        // VERBOSE is the lowest level, so after this call every print passes the level check.
        LogImpl.setLevel(Log.VERBOSE);
    }

    public static void debug(String category, Object... msg) {
        LogImpl.print(category, msg);
    }
}
