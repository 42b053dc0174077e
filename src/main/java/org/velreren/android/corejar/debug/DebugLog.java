/*
 * Joins varargs message parts into one string and writes it to logcat at the chosen level, only
 * while the static debug switch is on. Lifecycle messages go under one shared tag, with the
 * caller's tag as a prefix.
 */
package org.velreren.android.corejar.debug;

import android.util.Log;

/**
 * Debug log: writes to logcat while debug logging is on.
 */
public class DebugLog {
    private static final String LIFECYCLE_TAG = "LifeCycle";

    private static volatile boolean sIsDebug = false;

    /** Builds a log message only when it is written. */
    public interface IGetLog {
        String getLog();
    }

    public static boolean isDebug() {
        return sIsDebug;
    }

    public static void setIsDebug(boolean isDebug) {
        sIsDebug = isDebug;
    }

    public static void log(String tag, Object... msg) {
        d(tag, msg);
    }

    public static void logLifeCycle(String tag, Object... msg) {
        // The caller's tag becomes part of the text, so all lifecycle lines can be filtered under
        // one logcat tag.
        d(LIFECYCLE_TAG, tag, ": ", join(msg));
    }

    public static void v(String tag, Object... msg) {
        // The switch is checked before join, so when logging is off no string is built and no
        // IGetLog is asked for its text.
        if (sIsDebug) {
            Log.v(tag, join(msg));
        }
    }

    public static void d(String tag, Object... msg) {
        if (sIsDebug) {
            Log.d(tag, join(msg));
        }
    }

    public static void i(String tag, Object... msg) {
        if (sIsDebug) {
            Log.i(tag, join(msg));
        }
    }

    public static void w(String tag, Object... msg) {
        if (sIsDebug) {
            Log.w(tag, join(msg));
        }
    }

    public static void e(String tag, Object... msg) {
        if (sIsDebug) {
            Log.e(tag, join(msg));
        }
    }

    /**
     * Parts are appended with no separator. A Throwable adds its full stack trace, and a null
     * array gives "null".
     */
    private static String join(Object... msg) {
        if (msg == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : msg) {
            if (o instanceof Throwable) {
                sb.append(Log.getStackTraceString((Throwable) o));
            } else if (o instanceof IGetLog) {
                sb.append(((IGetLog) o).getLog());
            } else {
                sb.append(o);
            }
        }
        return sb.toString();
    }
}
