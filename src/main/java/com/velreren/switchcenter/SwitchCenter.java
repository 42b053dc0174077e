/*
 * Hands out one shared SwitchCache, built on first use from the application context with
 * double-checked locking. The volatile field lets later callers skip the lock, and the second null
 * check inside stops two threads from each creating a cache.
 */
package com.velreren.switchcenter;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

public class SwitchCenter {
    private static final Set<Object> listeners = new CopyOnWriteArraySet<>();

    private static volatile SwitchCache cache = null;
    private static boolean initialized = false;
    private static boolean enabled = false;

    public static SwitchReader getInstance() {
        if (cache == null) {
            synchronized (SwitchCache.class) {
                if (cache == null) {
                    cache = new SwitchCache(QyContext.getAppContext());
                    DebugLog.log("SwitchCenter", "lazy init switch cache reader");
                }
            }
        }
        return cache;
    }
}
