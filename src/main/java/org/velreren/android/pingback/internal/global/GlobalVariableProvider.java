/*
 * Holds a process-wide map of named string variables behind a content provider, so other
 * components reach it through ContentResolver.call rather than direct field access. onCreate
 * records the application context and builds the content URI from the package name. call then
 * dispatches by method name to a lookup, to an update or removal, or to the bundle SessionManager
 * packs. The query, insert, delete and update entry points are not used and throw. Values live
 * only in memory in the process hosting the provider.
 */
package org.velreren.android.pingback.internal.global;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.velreren.android.pingback.utils.SessionManager;

public class GlobalVariableProvider extends ContentProvider {

	static final String GET_DE = "get_de";

	static final String SET_VARIABLE = "set";
	static final String GET_VARIABLE = "get";

	static final String KEY_DATA = "data";

	/**
	 * Written at most once, inside the lock in initContentUri; volatile makes that write visible
	 * to threads that read it outside the lock.
	 */
	private static volatile Uri sUri;

	private static final String TAG = "PingbackManager.GlobalVariableProvider";

	/**
	 * Initial capacity 4; a concurrent map lets calls arriving on different binder threads read
	 * and write without extra locking.
	 */
	private static ConcurrentMap<String, String> sVariables = new ConcurrentHashMap<>(4);
	@SuppressLint("StaticFieldLeak")
	private static Context sContext;

	public static Uri getContentUri(Context context) {
		initContentUri(context);
		return sUri;
	}

	public static Context getInternalContext() {
		return sContext;
	}

	private static void initContentUri(Context context) {
		if (context == null) return;
		if (sUri == null) {
			synchronized (GlobalVariableProvider.class) {
				// The second check stops two threads that both saw null from each building and
				// assigning the URI.
				if (sUri == null) {
					String authority = context.getPackageName() + ".pingback.global_variable";
					sUri = Uri.parse("content://" + authority);
				}
			}
		}
	}

	@Override
	public boolean onCreate() {
		Context ctx = getContext();
		if (ctx == null) {
			// Returning false reports a failed start and leaves sContext and sUri unset.
			return false;
		}
		sContext = ctx;
		initContentUri(ctx);

		return true;
	}

	@Nullable
	private Bundle handleGetVariable(@Nullable String name) {
		if (TextUtils.isEmpty(name)) {
			throw new IllegalArgumentException("Variable name MUST not be null or empty.");
		}
		String var = sVariables.get(name);
		if (var == null) {
			return null;
		}
		Bundle bundle = new Bundle();
		bundle.putString(KEY_DATA, var);

		return bundle;
	}

	private void handleSetVariable(String name, @Nullable Bundle bundle) {
		if (TextUtils.isEmpty(name)) {
			throw new IllegalArgumentException("Variable name MUST not be null or empty.");
		}
		// A null bundle or an empty value removes the entry instead of storing it, so setting ""
		// deletes the variable and a later get returns null.
		if (bundle == null) {
			sVariables.remove(name);
			return;
		}

		String value = bundle.getString(KEY_DATA, "");

		if (TextUtils.isEmpty(value)) {
			sVariables.remove(name);
			return;
		}

		sVariables.put(name, value);
	}

	@Nullable
	@Override
	public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
		switch (method) {
			case GET_VARIABLE:
				return handleGetVariable(arg);
			case SET_VARIABLE:
				handleSetVariable(arg, extras);
				break;
			case GET_DE:
				return SessionManager.packBundle();
			default:
				break;
		}

		return null;
	}

	@Nullable
	@Override
	public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Nullable
	@Override
	public String getType(@NonNull Uri uri) {
		return null;
	}

	@Nullable
	@Override
	public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
		throw new UnsupportedOperationException("Not implemented");
	}
}
