package com.iqiyi.psdk.base.storage;

import android.content.Context;

import com.iqiyi.psdk.base.CurrentUserHolder;

/**
 * Writes into a named preferences file of the account SDK (read back through CacheStore).
 */
public class PsdkSpUtils {

    public static void saveString(String key, String value, String file) {
        CurrentUserHolder.getAppContext().getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void saveLong(String key, long value, String file) {
        CurrentUserHolder.getAppContext().getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
