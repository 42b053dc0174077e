/*
 * Thin static wrappers over SharedPreferences files, opened in private mode on the application
 * context that CurrentUserHolder reports. Several method names are aliases that end in getString
 * or put.
 */
package com.iqiyi.psdk.base.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.iqiyi.psdk.base.CurrentUserHolder;

/**
 * Key-value store of the account SDK over SharedPreferences: a default file, or the named file.
 */
public class CacheStore {
    /** The default file, also the one the SDK's login records live in. */
    public static final String DEFAULT_FILE = "com.iqiyi.passportsdk.SharedPreferences";

    /**
     * A null or empty file name falls back to DEFAULT_FILE, so get(key, def) and get(key, def,
     * null) read the same file.
     */
    private static SharedPreferences sp(String file) {
        return CurrentUserHolder.getAppContext().getSharedPreferences(
                file == null || file.isEmpty() ? DEFAULT_FILE : file, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def, String file) {
        return sp(file).getString(key, def);
    }

    public static String get(String key, String def, String file) {
        return getString(key, def, file);
    }

    public static String get(String key, String def) {
        return getString(key, def, DEFAULT_FILE);
    }

    public static String getPref(String key, String def, String file) {
        return getString(key, def, file);
    }

    public static String getValue(String key, String def, String file) {
        return getString(key, def, file);
    }

    /**
     * SharedPreferences throws ClassCastException if the key holds a value that is not a long.
     */
    public static long getLong(String key, long def, String file) {
        return sp(file).getLong(key, def);
    }

    /**
     * apply() writes to disk in the background; a read straight after already sees the new value
     * in memory.
     */
    public static void put(String key, String value, String file) {
        sp(file).edit().putString(key, value).apply();
    }

    public static void put(String key, String value) {
        put(key, value, DEFAULT_FILE);
    }

    public static void save(String key, String value, String file) {
        put(key, value, file);
    }

    public static void putValue(String key, String value, String file) {
        put(key, value, file);
    }

    /**
     * Removes the key only from DEFAULT_FILE; keys under a named file are not reached here.
     */
    public static void remove(String key) {
        sp(DEFAULT_FILE).edit().remove(key).apply();
    }
}
