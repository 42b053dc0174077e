/*
 * All writes go through put or putAll and all copies through copyToHashMap, so the many alias
 * names behave the same. A null map or an empty key turns a write into a no-op. Reads treat an
 * absent value and an empty one alike and return the default.
 */
package com.cloud.game.cloudgame.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Null-safe helpers for the pingback parameter maps that pages and cards hand on.
 */
public class PingbackUtils {

    public static void put(Map<String, String> map, String key, String value) {
        // A null or "" key is dropped silently, but a null value is still stored under a valid
        // key.
        if (map != null && !TextUtils.isEmpty(key)) {
            map.put(key, value);
        }
    }

    public static void putParam(Map<String, String> map, String key, String value) {
        put(map, key, value);
    }

    public static void addParam(Map<String, String> map, String key, String value) {
        put(map, key, value);
    }

    public static void putValue(Map<String, String> map, String key, String value) {
        put(map, key, value);
    }

    public static void putAll(Map<String, String> target, Map<String, String> source) {
        // Entries of source overwrite entries in target that have the same key; if either map is
        // null, nothing happens.
        if (target != null && source != null) {
            target.putAll(source);
        }
    }

    public static void addAll(Map<String, String> target, Map<String, String> source) {
        putAll(target, source);
    }

    public static HashMap<String, String> copyToHashMap(Map<String, String> map) {
        // The result is always a new HashMap, empty when map is null, so callers can change it
        // without touching the source map.
        HashMap<String, String> copy = new HashMap<>();
        putAll(copy, map);
        return copy;
    }

    public static HashMap<String, String> copy(Map<String, String> map) {
        return copyToHashMap(map);
    }

    public static HashMap<String, String> copyMap(Map<String, String> map) {
        return copyToHashMap(map);
    }

    public static HashMap<String, String> copyPingbackMap(Map<String, String> map) {
        return copyToHashMap(map);
    }

    public static HashMap<String, String> copyHashMap(Map<String, String> map) {
        return copyToHashMap(map);
    }

    public static HashMap<String, String> cloneMap(Map<String, String> map) {
        return copyToHashMap(map);
    }

    public static String getValue(Map<String, String> map, String key) {
        return getValue(map, key, "");
    }

    public static String getValue(Map<String, String> map, String key, String defaultValue) {
        // An empty stored value counts as missing, e.g. {"rseat": ""} with key "rseat" gives
        // defaultValue, and so does a null map or null key.
        if (map == null || key == null || TextUtils.isEmpty(map.get(key))) {
            return defaultValue;
        }
        return map.get(key);
    }

    public static String getExtra(Map<String, String> extraInfo, String key) {
        return getValue(extraInfo, key);
    }
}
