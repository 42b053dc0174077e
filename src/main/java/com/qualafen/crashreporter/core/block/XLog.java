/*
 * Sends tagged messages to a pluggable printer, which by default is Android's verbose Log.
 */
package com.qualafen.crashreporter.core.block;

import android.util.Log;

public class XLog {

    public interface IXLog {
        void print(String tag, String content);
    }

    private static IXLog defaultLogger = new IXLog() {
        @Override
        public void print(String Tag, String content) {
            Log.v(Tag, content);
        }
    };

    private static IXLog logger = defaultLogger;

    public static void logMessage(String TAG, String content) {
        // Passing a null argument array skips String.format, so a message that contains % is
        // printed as it is.
        logFormatted(TAG, content, (Object[]) null);
    }

    public static void logFormatted(String TAG, String message, Object... formatArgs) {
        if (logger != null) {
            if (formatArgs != null) {
                message = String.format(message, formatArgs);
            }
            // A null message turns into an empty string rather than being passed on as null.
            if (message == null) {
                message = "";
            }
            logger.print(TAG, message);
        }
    }
}
