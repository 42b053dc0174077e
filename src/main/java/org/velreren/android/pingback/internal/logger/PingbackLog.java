/*
 * Static gate in front of a replaceable IPingbackLogger: each logging call is forwarded only while
 * that logger reports debug mode, so nothing is written otherwise. setDebugMode switches both the
 * logger's debug flag and a separate detail-log flag, and a crash-at-init flag is only stored here
 * for other code to read.
 */
package org.velreren.android.pingback.internal.logger;

import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.logger.IPingbackLogger;

public class PingbackLog {

	/**
	 * Starts as AndroidLogger and setLogger ignores null, so the null checks below only matter if
	 * this field is changed some other way.
	 */
	private static IPingbackLogger sLogger = new AndroidLogger();
	private static boolean sEnableDetailLog = false;
	private static boolean sCrashAtInitFailure = false;

	private PingbackLog() {
	}

	public static void setLogger(IPingbackLogger logger) {
		if (logger != null) {
			PingbackLog.sLogger = logger;
		}
	}

	public static boolean isDebug() {
		return sLogger != null && sLogger.isDebug();
	}

	public static boolean isEnableDetailLog() {
		return sEnableDetailLog;
	}

	public static void setDebugMode(boolean debug) {
		if (sLogger != null) {
			sLogger.setDebug(debug);
		}

		// The detail-log flag has no other setter, so it always follows the debug value passed
		// here.
		sEnableDetailLog = debug;
	}

	public static void setCrashAtInitFailure(boolean crash) {
		sCrashAtInitFailure = crash;
	}

	public static boolean isCrashAtInitFailure() {
		return sCrashAtInitFailure;
	}

	public static void v(String tag, Object... msg) {
		if (isDebug()) {
			sLogger.v(tag, msg);
		}
	}

	public static void d(String tag, Object... msg) {
		if (isDebug()) {
			sLogger.d(tag, msg);
		}
	}

	public static void i(String tag, Object... msg) {
		if (isDebug()) {
			sLogger.i(tag, msg);
		}
	}

	public static void w(String tag, Object... msg) {
		if (isDebug()) {
			sLogger.w(tag, msg);
		}
	}

	public static void w(String tag, Throwable throwable) {
		if (isDebug()) {
			sLogger.w(tag, throwable);
		}
	}

	public static void e(String tag, Object... msg) {
		if (isDebug()) {
			sLogger.e(tag, msg);
		}
	}

	public static void e(String tag, Throwable throwable) {
		if (isDebug()) {
			sLogger.e(tag, throwable);
		}
	}

	public static void logDeprecatedApi() {
		if (isDebug()) {
			String msg = "Deprecated Pingback API used.";
			// The exception is built only to carry a stack trace showing where the deprecated API
			// was called; it is logged, not thrown.
			PingbackLog.w("Deprecated_Pingback_API", new PingbackRuntimeException(msg));
		}
	}
}
