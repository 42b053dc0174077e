/*
 * Gates debug output behind a static minimum level and formats each message with its category
 * prefix. print only ever writes at DEBUG. With the default WARN level, nothing is printed until
 * setLevel lowers the threshold to DEBUG or below.
 */
package com.iqiyi.finance.log;

import android.annotation.SuppressLint;
import android.util.Log;

public class LogImpl {

    /**
     * Shared by all callers; a change made through setLevel affects every later print.
     */
    private static int level = Log.WARN;

    public static void setLevel(int level) {
        LogImpl.level = level;
    }

    /**
     * Example: at the default WARN threshold, isLoggable(Log.DEBUG) is false, because DEBUG ranks
     * below WARN.
     */
    private static boolean isLoggable(int level) {
        return level >= LogImpl.level;
    }

    /**
     * 使用StringBuilder来拼装一个String对象
     *
     * @param category 属于哪个模块的Log
     * @param msg      一条Log
     * @return 把category和msg拼在一起的String对象
     */
    private static String buildMessage(String category, Object... msg) {
        final StringBuilder sb = new StringBuilder(10);
        sb.append("[").append(category).append("]:");
        // A null or empty varargs array produces just the prefix, such as "[Pay]:".
        if (msg == null || msg.length <= 0) {
            return sb.toString();
        }
        // Parts are joined with no separator. A Throwable starts a new line with its full stack
        // trace, and a null part prints as "null".
        for (Object value : msg) {
            if (value instanceof Throwable) {
                sb.append('\n').append(Log.getStackTraceString((Throwable) value));
            } else if (value instanceof String) {
                sb.append((String) value);
            } else if (value != null) {
                sb.append(value.toString());
            } else {
                sb.append("null");
            }
        }
        return sb.toString();
    }

    @SuppressLint("LogTagMismatch")
    public static void print(String category, Object... msg) {
        if (isLoggable(Log.DEBUG)) {
            Log.println(Log.DEBUG, category, buildMessage(category, msg));
        }
    }
}
