/*
 * Static helpers with no shared state other than the debug flag, which is set by init from the
 * app's debuggable flag. debug output depends on that flag, while error and log always write.
 * parseValue turns stored text back into a typed object, isSameAsCache compares a remote answer
 * with a cached string, and buildUrl appends query parameters.
 */
package com.iqiyi.effcache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

/**
 * Logging and the small helpers EffCache shares: value parsing, cache comparison, URL building.
 */
public class CacheLog {

    /**
     * False until init runs, so debug output before init appears only when force is true.
     */
    private static boolean sDebug;

    public static void init(Context context) {
        sDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void debug(String tag, String msg, boolean force) {
        if (sDebug || force) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseValue(String str, Class<T> clazz, CacheStatus<?> status) {
        if (clazz == null || clazz == String.class) {
            return (T) str;
        }
        try {
            return new Gson().fromJson(str, clazz);
        } catch (JsonSyntaxException e) {
            error("CacheLog", "parseValue failed, status=" + status);
            return null;
        }
    }

    /**
     * Only the string forms are compared, and only against a loaded cached value; an absent or
     * unloaded value never matches. TextUtils.equals counts two nulls as equal.
     */
    public static <T> boolean isSameAsCache(CacheStatus<CacheValue<T>> status, T response, String responseStr) {
        CacheValue<T> cached = status.getCacheValue();
        return cached != null && cached.isLoaded() && TextUtils.equals(cached.getStringValue(), responseStr);
    }

    public static String buildUrl(String url, Map<String, String> params) {
        // A null or empty url, or no params, returns url unchanged.
        if (TextUtils.isEmpty(url) || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // appendQueryParameter encodes each key and value and keeps any existing query, so a value
        // "a b" is added as a%20b.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
}
