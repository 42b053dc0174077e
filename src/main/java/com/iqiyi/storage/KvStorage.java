package com.iqiyi.storage;

import android.content.SharedPreferences;

/**
 * One named key-value store, kept in a SharedPreferences file of the same name.
 */
public class KvStorage {
    private final SharedPreferences mPrefs;

    KvStorage(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    public String getString(String key, String defaultValue) {
        return mPrefs.getString(key, defaultValue);
    }

    public void put(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        mPrefs.edit().remove(key).apply();
    }
}
