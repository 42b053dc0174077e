/*
 * Static entry point for share logging that forwards each call to a replaceable ShareDebugger,
 * starting with DebugLogAdapter.
 */
package com.velreren.share.wrapper.debug;

import com.velreren.share.config.ShareDebugger;

public class DebugLogger {
    private static ShareDebugger delegate = new DebugLogAdapter();

    public static boolean isDebug() {
        return delegate.isEnabled();
    }

    /**
     * Null is ignored so a delegate is always set; a replacement also takes over isDebug and
     * setDebug.
     */
    public static void setLogger(ShareDebugger logger) {
        if (logger != null) {
            delegate = logger;
        }
    }

    public static void log(String tag, Object... msg) {
        delegate.log(tag, msg);
    }

    public static void setDebug(boolean debug) {
        delegate.setEnabled(debug);
    }
}
