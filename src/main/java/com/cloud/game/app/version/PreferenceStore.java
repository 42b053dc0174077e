/*
 * Wraps a named SharedPreferences file with string and boolean reads and writes. getInstance
 * caches one instance per file name, so later callers share its editor. Blank keys are ignored:
 * writes skip them, and reads return null or false.
 */
package com.cloud.game.app.version;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PreferenceStore {

    public static PreferenceStore getInstance(Context context, String preference) {
        // The first non-null context creates the entry for a name and later contexts are ignored.
        // With a null context and no cached entry, null is returned.
        if (context != null && !InstanceCache.instances.containsKey(preference)) {
            InstanceCache.instances.put(preference, new PreferenceStore(context, preference));
        }

        return InstanceCache.instances.get(preference);
    }

    public static class InstanceCache {
        public static Map<String, PreferenceStore> instances = new HashMap();
    }

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public PreferenceStore(Context context, String preference) {
        if (context == null)
            return;

        prefs = context.getSharedPreferences(preference, context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public String getString(String key) {
        // Null or empty keys read as null and never reach SharedPreferences.
        if (key == null || key.equals(""))
            return null;

        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        if (key == null || key.equals(""))
            return;

        editor.putString(key, value);
        // commit() writes synchronously on the calling thread before returning.
        editor.commit();
    }

    public void putBoolean(String key, boolean b) {
        if (TextUtils.isEmpty(key))
            return;
        editor.putBoolean(key,b);
        editor.commit();

    }

    public boolean getBoolean(String key) {
        if (TextUtils.isEmpty(key))
            return false;
        // A key that is missing or blank reads as false.
        return prefs.getBoolean(key,false);
    }
}
