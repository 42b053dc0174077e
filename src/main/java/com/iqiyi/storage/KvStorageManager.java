/*
 * Keeps the application context passed to init and opens private SharedPreferences files by name
 * for each KvStorage.
 */
package com.iqiyi.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens named KvStorages in the application context given to init.
 */
public class KvStorageManager {
    private static Context sContext;

    public static synchronized void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static KvStorage getStorage(String name) {
        return new KvStorage(name);
    }

    static synchronized SharedPreferences getPreferences(String name) {
        // Throws NullPointerException if init has not run, because sContext is still null.
        return sContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
