package org.velreren.android.pingback.logger;

/**
 * Log output of the pingback library (PingbackLog forwards to it when debug is on).
 */
public interface IPingbackLogger {

    boolean isDebug();

    void setDebug(boolean debug);

    void v(String tag, Object... msg);

    void d(String tag, Object... msg);

    void i(String tag, Object... msg);

    void w(String tag, Object... msg);

    void w(String tag, Throwable throwable);

    void e(String tag, Object... msg);

    void e(String tag, Throwable throwable);
}
