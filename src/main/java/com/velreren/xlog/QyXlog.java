/*
 * Static logging facade over MarsLogger at fatal, error, warn, info, debug and verbose levels, in
 * three call shapes: explicit log name, tag only, and varargs fragments. Every call first checks
 * QyXlogManager.isReady and silently drops the message when it is false. Tag-only forms pass an
 * empty log name, and varargs forms join their arguments through concat before forwarding. A
 * forward that throws UnsatisfiedLinkError is retried once with the same arguments; a second error
 * propagates to the caller.
 */
package com.velreren.xlog;

import com.velreren.xlog.mars.MarsLogger;

public class QyXlog {

    /**
     * Text logged by the Throwable overload when the throwable or its message is null.
     */
    private static final String EXCEPTION_TRACE_STR = "Exception Trace";

    /**
     * Returns the int result of QyXlogManager.initialize unchanged; the logging methods stay
     * silent until QyXlogManager reports ready.
     */
    public static int init(QyXlogParameters qyXlogParameters) {
        return QyXlogManager.initialize(qyXlogParameters);
    }

    /**
     * Delegates to QyXlogManager.release; later calls are kept or dropped according to the same
     * ready check.
     */
    public static void deinit() {
        QyXlogManager.release();
    }

    /**
     * Pattern shared by the methods below: the ready check, then one retry on
     * UnsatisfiedLinkError; the retry is not wrapped, so a persistent link failure reaches the
     * caller.
     */
    public static void f(String logName, String tag, String message) {
        if (!QyXlogManager.isReady()) {
            return;
        }

        try {
            MarsLogger.fatal(logName, tag, message);
        } catch (UnsatisfiedLinkError e) {
            MarsLogger.fatal(logName, tag, message);
        }
    }

    public static void e(String logName, String tag, String message) {
        if (!QyXlogManager.isReady()) {
            return;
        }

        try {
            MarsLogger.error(logName, tag, message);
        } catch (UnsatisfiedLinkError e) {
            MarsLogger.error(logName, tag, message);
        }
    }

    /**
     * Logs only the throwable's message, not its class or stack trace; a null throwable and a null
     * message both log "Exception Trace".
     */
    public static void e(String logName, String tag, Throwable throwable) {
        if (!QyXlogManager.isReady()) {
            return ;
        }

        String message = throwable != null ? throwable.getMessage() : null;
        message = message == null ? EXCEPTION_TRACE_STR : message;
        try {
            MarsLogger.error(logName, tag, message);
        } catch (UnsatisfiedLinkError e) {
            MarsLogger.error(logName, tag, message);
        }

    }

    public static void w(String logName, String tag, String message) {
        if (!QyXlogManager.isReady()) {
            return;
        }

        try {
            MarsLogger.warn(logName, tag, message);
        } catch (UnsatisfiedLinkError e) {
            MarsLogger.warn(logName, tag, message);
        }
    }

    public static void i(String logName, String tag, String message) {
        if (!QyXlogManager.isReady()) {
            return;
        }

        try {
            MarsLogger.info(logName, tag, message);
        } catch (UnsatisfiedLinkError e) {
            MarsLogger.info(logName, tag, message);
        }
    }

    public static void d(String logName, String tag, String message) {
        if (!QyXlogManager.isReady()) {
            return;
        }

        try {
            MarsLogger.debug(logName, tag, message);
        } catch (UnsatisfiedLinkError e) {
            MarsLogger.debug(logName, tag, message);
        }
    }

    public static void v(String logName, String tag, String message) {
        if (!QyXlogManager.isReady()) {
            return;
        }

        try {
            MarsLogger.verbose(logName, tag, message);
        } catch (UnsatisfiedLinkError e) {
            MarsLogger.verbose(logName, tag, message);
        }
    }

    /**
     * Same levels as above, but with an empty string as the log name.
     */
    public static void f(String tag, String message) {
        if (!QyXlogManager.isReady()) {
            return;
        }

        try {
            MarsLogger.fatal("", tag, message);
        }  catch (UnsatisfiedLinkError e) {
            MarsLogger.fatal("", tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (!QyXlogManager.isReady()) {
            return;
        }

        try {
            MarsLogger.error("", tag, message);
        }  catch (UnsatisfiedLinkError e) {
            MarsLogger.error("", tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (!QyXlogManager.isReady()) {
            return;
        }

        try {
            MarsLogger.warn("", tag, message);
        }  catch (UnsatisfiedLinkError e) {
            MarsLogger.warn("", tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (!QyXlogManager.isReady()) {
            return;
        }

        try {
            MarsLogger.info("", tag, message);
        }  catch (UnsatisfiedLinkError e) {
            MarsLogger.info("", tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (!QyXlogManager.isReady()) {
            return;
        }

        try {
            MarsLogger.debug("", tag, message);
        }  catch (UnsatisfiedLinkError e) {
            MarsLogger.debug("", tag, message);
        }
    }

    public static void v(String tag, String message) {
        if (!QyXlogManager.isReady()) {
            return;
        }

        try {
            MarsLogger.verbose("", tag, message);
        }  catch (UnsatisfiedLinkError e) {
            MarsLogger.verbose("", tag, message);
        }
    }

    /**
     * Fragments are joined with no separator, e.g. f("net", "sock", "code=", 5) logs "code=5"
     * under log name net and tag sock. A call with exactly three String arguments binds to the
     * fixed three-String overload, not this one.
     */
    public static void f(String logName, String tag, Object... args) {
        if (!QyXlogManager.isReady()) {
            return;
        }

        String msg = concat(args);
        try {
            MarsLogger.fatal(logName, tag, msg);
        }  catch (UnsatisfiedLinkError e) {
            MarsLogger.fatal(logName, tag, msg);
        }
    }

    public static void e(String logName, String tag, Object... args) {
        if (!QyXlogManager.isReady()) {
            return;
        }

        String msg = concat(args);
        try {
            MarsLogger.error(logName, tag, msg);
        }  catch (UnsatisfiedLinkError e) {
            MarsLogger.error(logName, tag, msg);
        }
    }

    public static void w(String logName, String tag, Object... args) {
        if (!QyXlogManager.isReady()) {
            return;
        }

        String msg = concat(args);
        try {
            MarsLogger.warn(logName, tag, msg);
        }  catch (UnsatisfiedLinkError e) {
            MarsLogger.warn(logName, tag, msg);
        }
    }

    public static void i(String logName, String tag, Object... args) {
        if (!QyXlogManager.isReady()) {
            return;
        }

        String msg = concat(args);
        try {
            MarsLogger.info(logName, tag, msg);
        }  catch (UnsatisfiedLinkError e) {
            MarsLogger.info(logName, tag, msg);
        }
    }

    public static void d(String logName, String tag, Object... args) {
        if (!QyXlogManager.isReady()) {
            return;
        }

        String msg = concat(args);
        try {
            MarsLogger.debug(logName, tag, msg);
        }  catch (UnsatisfiedLinkError e) {
            MarsLogger.debug(logName, tag, msg);
        }
    }

    public static void v(String logName, String tag, Object... args) {
        if (!QyXlogManager.isReady()) {
            return;
        }

        String msg = concat(args);
        try {
            MarsLogger.verbose(logName, tag, msg);
        }  catch (UnsatisfiedLinkError e) {
            MarsLogger.verbose(logName, tag, msg);
        }
    }

    /**
     * Java overload resolution prefers the logName varargs forms when several arguments follow the
     * tag, so f("tag", "a", 1) binds to the form above with log name "tag", tag "a" and message
     * "1"; this form is reached only when the second argument is not a String, as in f("tag", 1,
     * 2), or when only the tag is given, which logs an empty string.
     */
    public static void f(String tag, Object... args) {
        if (!QyXlogManager.isReady()) {
            return;
        }

        String msg = concat(args);
        try {
            MarsLogger.fatal("", tag, msg);
        }  catch (UnsatisfiedLinkError e) {
            MarsLogger.fatal("", tag, msg);
        }
    }

    public static void e(String tag, Object... args) {
        if (!QyXlogManager.isReady()) {
            return;
        }

        String msg = concat(args);
        try {
            MarsLogger.error("", tag, msg);
        }  catch (UnsatisfiedLinkError e) {
            MarsLogger.error("", tag, msg);
        }
    }

    public static void w(String tag, Object... args) {
        if (!QyXlogManager.isReady()) {
            return;
        }

        String msg = concat(args);
        try {
            MarsLogger.warn("", tag, msg);
        }  catch (UnsatisfiedLinkError e) {
            MarsLogger.warn("", tag, msg);
        }
    }

    public static void i(String tag, Object... args) {
        if (!QyXlogManager.isReady()) {
            return;
        }

        String msg = concat(args);
        try {
            MarsLogger.info("", tag, msg);
        }  catch (UnsatisfiedLinkError e) {
            MarsLogger.info("", tag, msg);
        }
    }

    public static void d(String tag, Object... args) {
        if (!QyXlogManager.isReady()) {
            return;
        }

        String msg = concat(args);
        try {
            MarsLogger.debug("", tag, msg);
        }  catch (UnsatisfiedLinkError e) {
            MarsLogger.debug("", tag, msg);
        }
    }

    public static void v(String tag, Object... args) {
        if (!QyXlogManager.isReady()) {
            return;
        }

        String msg = concat(args);
        try {
            MarsLogger.verbose("", tag, msg);
        }  catch (UnsatisfiedLinkError e) {
            MarsLogger.verbose("", tag, msg);
        }
    }


    /**
     * Forwards to MarsLogger.flush under the same ready check and single retry; calls made while
     * the manager is not ready do nothing.
     */
    public static void flush() {
        if (!QyXlogManager.isReady()) {
            return;
        }
        try {
            MarsLogger.flush();
        } catch (UnsatisfiedLinkError fall) {
            MarsLogger.flush();
        }
    }

    /**
     * Concatenates the string forms of the given objects.
     *
     * @param objs array of string fragments to concatenate.
     * @return String being a concatenation of the original objects.
     */
    private static String concat(Object... objs) {
        // An empty argument list yields an empty string.
        return _concatUsingTotalLength(objs);
    }

    /**
     * Concatenates objects turned into strings using the straightforward method:
     * computes a total char length and puts all the objects to a new instance of StringBuilder.
     *
     * @param objs array of objects to concatenate.
     * @return String with the concatenated objects.
     */
    private static String _concatUsingTotalLength(Object... objs) {
        // The first pass turns each element into a string and sums the lengths so the builder
        // below is sized once; e.g. ("id=", 7, null) gives parts "id=", "7" and "null", total 8,
        // result "id=7null".
        String[] strs = new String[objs.length];
        int totalLen = 0;
        int i=0;
        for(Object obj : objs) {
            // Null elements become the text "null", the same text String.valueOf would give.
            String str = obj == null ? "null" : obj.toString();
            strs[i++] = str;
            totalLen += str.length();
        }

        // Capacity equals the exact final length, so the appends never grow the buffer.
        StringBuilder b = new StringBuilder(totalLen);
        for(final String str : strs) {
            b.append(str);
        }
        return b.toString();
    }

}
