/*
 * Routes Tinker's log calls to android.util.Log, dropping any call whose level ranks below the
 * static logLevel threshold. Each level method formats its message with String.format when varargs
 * are present. Stack-trace errors bypass the threshold and always go out at error level.
 */
package com.cloud.game.app;

import com.tencent.tinker.lib.util.TinkerLog;

public class AndroidTinkerLog implements TinkerLog.TinkerLogImp{
    // 0 = verbose, 1 = debug, 2 = info, 3 = warn, 4 = error
    private static int logLevel = 0;

    @Override
    public void v(String tag, String msg, Object... objects) {
        if(logLevel <= 0) {
            // A call with no extra arguments still passes an empty array, not null, so
            // String.format runs on the message anyway.
            android.util.Log.v(tag, (null != objects) ? String.format(msg, objects) : msg);
        }
    }

    @Override
    public void i(String tag, String msg, Object... objects) {
        if(logLevel <= 2) {
            android.util.Log.i(tag, (null != objects) ? String.format(msg, objects) : msg);
        }
    }

    @Override
    public void w(String tag, String msg, Object... objects) {
        if(logLevel <= 3) {
            android.util.Log.w(tag, (null != objects) ? String.format(msg, objects) : msg);
        }
    }

    @Override
    public void d(String tag, String msg, Object... objects) {
        if(logLevel <= 1) {
            android.util.Log.d(tag, (null != objects) ? String.format(msg, objects) : msg);
        }
    }

    @Override
    public void e(String tag, String msg, Object... objects) {
        if(logLevel <= 4) {
            android.util.Log.e(tag, (null != objects) ? String.format(msg, objects) : msg);
        }
    }

    @Override
    public void printErrStackTrace(String tag, Throwable tr, String format, Object... objects) {
        if (null != objects) {
            format = String.format(format, objects);
        }
        // A null format is printed as empty text, so the output starts with the two spaces and the
        // stack trace.
        if (format == null) {
            format = "";
        }
        android.util.Log.e(tag, format + "  " + android.util.Log.getStackTraceString(tr));
    }

}
