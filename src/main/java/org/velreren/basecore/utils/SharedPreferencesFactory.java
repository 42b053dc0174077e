/*
 * Wraps SharedPreferences with typed get and set overloads. A null name means the default file.
 * Reads give the default on a null context or a type mismatch. Writes do nothing on a null context
 * and otherwise go through save, which picks commit or apply.
 */
package org.velreren.basecore.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in the app's SharedPreferences, the default file or a named one.
 */
public class SharedPreferencesFactory {
    public static final String DEFAULT_SP_NAME = "default_sharePreference";

    /**
     * A null name maps to DEFAULT_SP_NAME. MODE_PRIVATE keeps the file to this app.
     */
    private static SharedPreferences sp(Context context, String spName) {
        return context.getSharedPreferences(spName == null ? DEFAULT_SP_NAME : spName, Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key, String defaultValue) {
        return get(context, key, defaultValue, DEFAULT_SP_NAME);
    }

    /**
     * A null context gives the default. A key holding another type makes getString throw
     * ClassCastException, which is caught: an int 5 stored under the key gives defaultValue here.
     */
    public static String get(Context context, String key, String defaultValue, String spName) {
        if (context == null) {
            return defaultValue;
        }
        try {
            return sp(context, spName).getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static int get(Context context, String key, int defaultValue) {
        return get(context, key, defaultValue, DEFAULT_SP_NAME);
    }

    /**
     * Same rules as the String read: null context or a non-int value gives the default.
     */
    public static int get(Context context, String key, int defaultValue, String spName) {
        if (context == null) {
            return defaultValue;
        }
        try {
            return sp(context, spName).getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static long get(Context context, String key, long defaultValue) {
        return get(context, key, defaultValue, DEFAULT_SP_NAME);
    }

    /**
     * A value stored as an int is not widened: getLong throws ClassCastException, and the default
     * comes back.
     */
    public static long get(Context context, String key, long defaultValue, String spName) {
        if (context == null) {
            return defaultValue;
        }
        try {
            return sp(context, spName).getLong(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static boolean get(Context context, String key, boolean defaultValue) {
        return get(context, key, defaultValue, DEFAULT_SP_NAME);
    }

    /**
     * Null context or a non-boolean value gives the default.
     */
    public static boolean get(Context context, String key, boolean defaultValue, String spName) {
        if (context == null) {
            return defaultValue;
        }
        try {
            return sp(context, spName).getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static void set(Context context, String key, String value) {
        set(context, key, value, DEFAULT_SP_NAME, false);
    }

    public static void set(Context context, String key, String value, boolean commit) {
        set(context, key, value, DEFAULT_SP_NAME, commit);
    }

    public static void set(Context context, String key, String value, String spName) {
        set(context, key, value, spName, false);
    }

    /**
     * A null context drops the write without notice.
     */
    public static void set(Context context, String key, String value, String spName, boolean commit) {
        if (context != null) {
            save(sp(context, spName).edit().putString(key, value), commit);
        }
    }

    public static void set(Context context, String key, int value) {
        set(context, key, value, DEFAULT_SP_NAME, false);
    }

    public static void set(Context context, String key, int value, boolean commit) {
        set(context, key, value, DEFAULT_SP_NAME, commit);
    }

    public static void set(Context context, String key, int value, String spName) {
        set(context, key, value, spName, false);
    }

    public static void set(Context context, String key, int value, String spName, boolean commit) {
        if (context != null) {
            save(sp(context, spName).edit().putInt(key, value), commit);
        }
    }

    public static void set(Context context, String key, long value) {
        set(context, key, value, DEFAULT_SP_NAME, false);
    }

    public static void set(Context context, String key, long value, String spName, boolean commit) {
        if (context != null) {
            save(sp(context, spName).edit().putLong(key, value), commit);
        }
    }

    public static void set(Context context, String key, boolean value) {
        set(context, key, value, DEFAULT_SP_NAME, false);
    }

    public static void set(Context context, String key, boolean value, boolean commit) {
        set(context, key, value, DEFAULT_SP_NAME, commit);
    }

    public static void set(Context context, String key, boolean value, String spName) {
        set(context, key, value, spName, false);
    }

    public static void set(Context context, String key, boolean value, String spName, boolean commit) {
        if (context != null) {
            save(sp(context, spName).edit().putBoolean(key, value), commit);
        }
    }

    /**
     * commit blocks until the file is written. apply updates memory now and writes in the
     * background. Each overload without a commit flag uses apply.
     */
    private static void save(SharedPreferences.Editor editor, boolean commit) {
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
