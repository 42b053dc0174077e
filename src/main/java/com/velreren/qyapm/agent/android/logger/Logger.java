/*
 * Three-method logging contract implemented by the Logcat and synchronizing loggers.
 */
package com.velreren.qyapm.agent.android.logger;

public interface Logger {
    void error(String s);

    void warn(String s);

    void info(String s);
}
