// Stand-in for the Mars xlog native logger (not served): it writes each line through android.util.Log.
package com.velreren.xlog.mars;

import android.util.Log;

/**
 * Each message goes to logcat at the matching priority. A non-empty logName tags it as "[name]
 * message"; otherwise the prefix set by open is used, and with neither the message is logged bare.
 */
public class MarsLogger {

    private static volatile String sNamePrefix = "";

    public static void open(String namePrefix) {
        sNamePrefix = namePrefix == null ? "" : namePrefix;
    }

    public static void close() {
        sNamePrefix = "";
    }

    private static void print(int priority, String logName, String tag, String message) {
        String name = logName == null || logName.isEmpty() ? sNamePrefix : logName;
        Log.println(priority, tag, name.isEmpty() ? String.valueOf(message) : "[" + name + "] " + message);
    }

    public static void fatal(String logName, String tag, String message) {
        print(Log.ASSERT, logName, tag, message);
    }

    public static void error(String logName, String tag, String message) {
        print(Log.ERROR, logName, tag, message);
    }

    public static void warn(String logName, String tag, String message) {
        print(Log.WARN, logName, tag, message);
    }

    public static void info(String logName, String tag, String message) {
        print(Log.INFO, logName, tag, message);
    }

    public static void debug(String logName, String tag, String message) {
        print(Log.DEBUG, logName, tag, message);
    }

    public static void verbose(String logName, String tag, String message) {
        print(Log.VERBOSE, logName, tag, message);
    }

    public static void flush() {
    }
}
