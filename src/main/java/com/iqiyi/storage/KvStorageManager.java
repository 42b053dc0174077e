package com.iqiyi.storage;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens named KvStorages for the application context given to init.
 */
public class KvStorageManager {
    private static Context sContext;
    private static final Map<String, KvStorage> sStorages = new HashMap<>();

    public static synchronized void init(Context context) {
        if (sContext == null) {
            sContext = context.getApplicationContext();
        }
    }

    public static synchronized KvStorage getStorage(String name) {
        KvStorage storage = sStorages.get(name);
        if (storage == null) {
            storage = new KvStorage(sContext.getSharedPreferences(name, Context.MODE_PRIVATE));
            sStorages.put(name, storage);
        }
        return storage;
    }
}
