/*
 * Sends an error pingback for a code unless it equals the code last sent; one shared instance
 * holds that last code.
 */
package com.iqiyi.psdk.base.switchlogin;

import com.iqiyi.passportsdk.utils.PingbackUtils;

/**
 * Reports login errors (code, message, where) once per code until reset.
 */
public class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();
    private String lastCode = "";

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(String code, String msg, String where) {
        // Only consecutive repeats are dropped: codes A, A, B, A send three pingbacks. A null code
        // skips the check, is always sent, and sets lastCode to null.
        if (code != null && code.equals(lastCode)) {
            return;
        }
        lastCode = code;
        PingbackUtils.sendError(where, new String[]{code, msg});
    }

    public void reportError(String code, String msg, String where) {
        report(code, msg, where);
    }

    public void record(String code, String msg, String where) {
        report(code, msg, where);
    }

    /**
     * Setting lastCode suppresses the next report of that code; any other value lets the previous
     * code be sent again.
     */
    public void reset(String code) {
        lastCode = code;
    }
}
