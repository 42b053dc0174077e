/*
 * Logger that writes each accepted message to Logcat under one tag, testing each call against a
 * fixed level.
 */
package com.velreren.qyapm.agent.android.logger;

import android.util.Log;

public class LogcatLogger implements Logger {

    /**
     * With 3, info passes its >= 3 test, warn needs 4 and error needs exactly 5, so only info
     * writes.
     */
    private int level = 3;

    public void error(String s) {
        if (this.level == 5)
            Log.e("qyapm-agent", s);
    }

    public void warn(String s) {
        if (this.level >= 4)
            Log.e("qyapm-agent", s);
    }

    public void info(String s) {
        if (this.level >= 3)
            Log.e("qyapm-agent", s);
    }
}
