/*
 * Wraps the private "game_center_sp" preferences file for the current application context and
 * exposes typed get and put calls on it. getInstance uses double-checked locking on a volatile
 * field. It rebuilds the wrapper whenever QigsawTinkerApplicationLike.getApp() returns a different
 * context than the one held. Writes use apply, so they are queued and written asynchronously
 * rather than committed before the call returns.
 */
package com.cloud.game.cloudgame.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cloud.game.app.QigsawTinkerApplicationLike;

/**
 * The game centre's own preferences ("game_center_sp").
 */
public class SpUtils {
    /**
     * volatile so that a thread reading it after the unlocked check sees a fully built instance.
     */
    private static volatile SpUtils instance;
    private final Context context;
    private final SharedPreferences prefs;

    private SpUtils(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("game_center_sp", Context.MODE_PRIVATE);
    }

    public static SpUtils getInstance() {
        Context app = QigsawTinkerApplicationLike.getApp();
        // An identity check, not equals: a new wrapper is made as soon as getApp() hands out a
        // different context object.
        if (instance == null || instance.context != app) {
            synchronized (SpUtils.class) {
                // Rechecked under the lock so that two threads racing past the first check build
                // only one instance.
                if (instance == null || instance.context != app) {
                    instance = new SpUtils(app);
                }
            }
        }
        return instance;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * A missing key gives "" rather than null.
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
