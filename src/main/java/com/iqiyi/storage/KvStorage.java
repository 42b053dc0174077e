package com.iqiyi.storage;

import android.content.SharedPreferences;

/**
 * One named key-value store, kept in a SharedPreferences file of the same name.
 */
public class KvStorage {
    private final String mName;

    KvStorage(String name) {
        mName = name;
    }

    public String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    private SharedPreferences prefs() {
        return KvStorageManager.getPreferences(mName);
    }
}
