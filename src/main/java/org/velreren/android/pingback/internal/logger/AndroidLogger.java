/*
 * Sends pingback log output to android.util.Log at the matching level, joining each call's message
 * parts into one string. The debug flag is only stored and read back here; no log method checks
 * it.
 */
package org.velreren.android.pingback.internal.logger;

import android.util.Log;

import org.velreren.android.pingback.logger.IPingbackLogger;

/**
 * Default IPingbackLogger: android.util.Log, message parts joined.
 */
class AndroidLogger implements IPingbackLogger {

    /**
     * volatile, so a flag set on one thread is seen by calls made on others.
     */
    private volatile boolean debug;

    private static String join(Object... msg) {
        // Each part is appended as String.valueOf would render it, so join("a", 1, null) gives
        // "a1null", and no parts give an empty message.
        StringBuilder sb = new StringBuilder();
        for (Object part : msg) {
            sb.append(part);
        }
        return sb.toString();
    }

    @Override
    public boolean isDebug() {
        return debug;
    }

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public void v(String tag, Object... msg) {
        Log.v(tag, join(msg));
    }

    @Override
    public void d(String tag, Object... msg) {
        Log.d(tag, join(msg));
    }

    @Override
    public void i(String tag, Object... msg) {
        Log.i(tag, join(msg));
    }

    @Override
    public void w(String tag, Object... msg) {
        Log.w(tag, join(msg));
    }

    @Override
    public void w(String tag, Throwable throwable) {
        Log.w(tag, throwable);
    }

    @Override
    public void e(String tag, Object... msg) {
        Log.e(tag, join(msg));
    }

    @Override
    public void e(String tag, Throwable throwable) {
        // Log.e has no (tag, Throwable) form, so an empty message is passed together with the
        // throwable.
        Log.e(tag, "", throwable);
    }
}
