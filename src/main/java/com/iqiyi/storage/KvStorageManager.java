package com.iqiyi.storage;

import android.content.Context;

/**
 * Opens named KvStorages for the application context given to init.
 */
public class KvStorageManager {
    private static Context sContext;

    public static synchronized void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static synchronized KvStorage getStorage(String name) {
        return new KvStorage(sContext.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
