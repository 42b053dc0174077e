package com.iqiyi.storage;

import org.velreren.context.QyContext;

/**
 * Named key-value stores of the app (KvStorageManager, set up on first use).
 */
public class KvStore {

    public static KvStorage get(String name) {
        KvStorageManager.init(QyContext.getAppContext());
        return KvStorageManager.getStorage(name);
    }
}
