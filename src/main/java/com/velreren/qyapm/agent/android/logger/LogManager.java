/*
 * Static facade that hands error, info and warn to one shared SynchronizedLogger, so all callers
 * serialize on the same lock and reach the same Logcat delegate.
 */
package com.velreren.qyapm.agent.android.logger;

public class LogManager {
    private static SynchronizedLogger logger = new SynchronizedLogger();

    public static SynchronizedLogger getInstance() {
        return logger;
    }

    public static void error(String s) {
        getInstance().error(s);
    }

    public static void info(String s) {
        getInstance().info(s);
    }

    public static void warn(String s) {
        getInstance().warn(s);
    }
}
