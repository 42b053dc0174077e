/*
 * Typed front end that stores and reads the provider's variables by name, writing longs, ints and
 * strings as text and parsing them back on read. Each accessor checks the name, falls back to the
 * provider's saved context when given null, and then goes through ContentResolver.call on the
 * provider URI, so all callers see the single map held in the provider's process. Setters also
 * fire a change notification on that URI, and notifySessionUpdate fires one by itself.
 * getSessionData returns whatever bundle the provider builds for GET_DE.
 */
package org.velreren.android.pingback.internal.global;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.pingback.internal.logger.PingbackLog;

public class GlobalVariables {

	private static final String TAG = "PingbackManager.GlobalVariables";

	private GlobalVariables() {
	}

	public static void notifySessionUpdate(@NonNull Context ctx) {
		PingbackLog.i(TAG, "Notifying session updates.");

		ContentResolver resolver = ctx.getContentResolver();
		Uri globalVarUri = GlobalVariableProvider.getContentUri(ctx);
		// In debug mode the failure is rethrown so it surfaces during development; otherwise it is
		// only logged and the method returns normally.
		try {
			resolver.notifyChange(globalVarUri, null);
		} catch (Throwable e) {
			if (PingbackLog.isDebug()) {
				throw e;
			} else {
				PingbackLog.e(TAG, e.getMessage());
			}
		}
	}

	@Nullable
	public static Bundle getSessionData(@NonNull Context ctx) {
		try {

			ContentResolver resolver = ctx.getContentResolver();

			if (resolver == null) return null;

			Uri globalVarUri = GlobalVariableProvider.getContentUri(ctx);
			return resolver.call(globalVarUri, GlobalVariableProvider.GET_DE, null, null);
		} catch (Throwable e) {
			if (PingbackLog.isDebug()) {
				throw e;
			} else {
				PingbackLog.e(TAG, e.getMessage());
			}
		}

		return null;
	}

	/**
	 * Stored as decimal text, e.g. 1500L becomes "1500" and getLong parses it back; with no
	 * context available the write is dropped without notice.
	 */
	public static void setLong(Context ctx, String name, long value) {
		checkArgs(name);
		ctx = ensureContext(ctx);
		if (ctx == null) return;
		Bundle bundle = new Bundle();
		bundle.putString(GlobalVariableProvider.KEY_DATA, String.valueOf(value));
		setVariableInternal(ctx, name, bundle);
	}

	public static long getLong(Context ctx, String name, long defaultVal) {
		checkArgs(name);
		ctx = ensureContext(ctx);
		if (ctx == null) return defaultVal;
		String s = getVariable(ctx, name);
		// A stored value that is not a valid long, such as text written by setString, makes
		// parseLong throw NumberFormatException.
		return (TextUtils.isEmpty(s)) ? defaultVal : Long.parseLong(s);
	}

	public static void setInt(Context ctx, String name, int value) {
		checkArgs(name);
		ctx = ensureContext(ctx);
		if (ctx == null) return;
		Bundle bundle = new Bundle();
		bundle.putString(GlobalVariableProvider.KEY_DATA, String.valueOf(value));
		setVariableInternal(ctx, name, bundle);
	}

	public static int getInt(Context ctx, String name, int defaultVal) {
		checkArgs(name);
		ctx = ensureContext(ctx);
		if (ctx == null) return defaultVal;
		String s = getVariable(ctx, name);
		// Same as getLong but for int; a value written by setLong outside the int range, e.g.
		// 3000000000, fails to parse here.
		return (TextUtils.isEmpty(s)) ? defaultVal : Integer.parseInt(s);
	}

	/**
	 * A null or empty value makes the provider remove the variable rather than store it.
	 */
	public static void setString(Context ctx, String name, String value) {
		checkArgs(name);
		ctx = ensureContext(ctx);
		if (ctx == null) return;
		Bundle bundle = new Bundle();
		bundle.putString(GlobalVariableProvider.KEY_DATA, value);
		setVariableInternal(ctx, name, bundle);
	}

	public static String getString(Context ctx, String name, String defaultVal) {
		checkArgs(name);
		ctx = ensureContext(ctx);
		if (ctx == null) return defaultVal;
		String s = getVariable(ctx, name);

		// Only null falls back to the default; the provider never keeps an empty string, so an
		// empty result does not arrive here.
		if (s == null) {
			return defaultVal;
		}

		return s;
	}

	private static Context ensureContext(Context ctx) {
		// The saved context is null until the provider's onCreate has run, in which case callers
		// return defaults or skip writes.
		return ctx == null ? GlobalVariableProvider.getInternalContext() : ctx;
	}

	private static void checkArgs(String name) {
		if (TextUtils.isEmpty(name)) {
			throw new IllegalArgumentException("name should not be empty!");
		}
	}

	/**
	 * Unlike getSessionData and notifySessionUpdate, exceptions from call or notifyChange are not
	 * caught here and reach the setter's caller.
	 */
	private static void setVariableInternal(@NonNull Context ctx, String name, @NonNull Bundle bundle) {
		ContentResolver resolver = ctx.getContentResolver();
		Uri globalVarUri = GlobalVariableProvider.getContentUri(ctx);

		resolver.call(globalVarUri, GlobalVariableProvider.SET_VARIABLE, name, bundle);
		resolver.notifyChange(globalVarUri, null);
	}

	@Nullable
	private static String getVariable(Context ctx, String name) {
		// Repeats the name and context checks so this method does not depend on its callers having
		// done them.
		checkArgs(name);
		ctx = ensureContext(ctx);

		if (ctx == null || ctx.getContentResolver() == null) {
			return null;
		}

		ContentResolver resolver = ctx.getContentResolver();
		Bundle bundle = resolver.call(GlobalVariableProvider.getContentUri(ctx), GlobalVariableProvider.GET_VARIABLE, name, null);
		return (bundle != null) ? bundle.getString(GlobalVariableProvider.KEY_DATA) : null;
	}
}
