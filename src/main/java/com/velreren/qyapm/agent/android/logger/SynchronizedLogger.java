/*
 * Decorator around a LogcatLogger that holds this object's monitor during each call, so messages
 * from concurrent threads reach the delegate one at a time.
 */
package com.velreren.qyapm.agent.android.logger;

public class SynchronizedLogger implements Logger {
    private Logger delegate = new LogcatLogger();

    @Override
    public void error(String s) {
        synchronized (this) {
            delegate.error(s);
        }
    }

    @Override
    public void info(String s) {
        synchronized (this) {
            delegate.info(s);
        }
    }

    @Override
    public void warn(String s) {
        synchronized (this) {
            delegate.warn(s);
        }
    }
}
