/*
 * Reads the system night flag from a Context's configuration and tells registered listeners when
 * it flips. checkNightResource compares the current flag with the one it recorded last. Locking
 * sListeners guards both the listener list and that record. Callbacks run outside the lock on a
 * snapshot copy of the list.
 */
package org.velreren.context.theme;

import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * Day/night theme of the app, following the system's night mode.
 */
public class ThemeUtils {
    private static final List<IThemeChangeListener> sListeners = new ArrayList<>();
    /**
     * Null until the first checkNightResource call, so that first call only records the state and
     * notifies nobody.
     */
    private static Boolean sLastNightMode;

    public static boolean isAppNightMode(Context context) {
        if (context == null) {
            return false;
        }
        // uiMode packs several flags, so the night bits are masked out before comparing them with
        // UI_MODE_NIGHT_YES.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Tells the listeners when the night mode differs from the one last seen.
     */
    public static void checkNightResource(Context context) {
        boolean night = isAppNightMode(context);
        List<IThemeChangeListener> listeners;
        synchronized (sListeners) {
            // Example: a recorded true and a current false count as changed, and listeners get
            // false; a recorded null gives no callbacks.
            boolean changed = sLastNightMode != null && sLastNightMode != night;
            sLastNightMode = night;
            if (!changed) {
                return;
            }
            // The snapshot lets a listener register or unregister itself inside onThemeChange
            // without disturbing the loop below.
            listeners = new ArrayList<>(sListeners);
        }
        for (IThemeChangeListener listener : listeners) {
            listener.onThemeChange(night);
        }
    }

    public static void registerListener(IThemeChangeListener listener) {
        synchronized (sListeners) {
            // A null listener and one already present (by equals) are ignored, so each is notified
            // once per change.
            if (listener != null && !sListeners.contains(listener)) {
                sListeners.add(listener);
            }
        }
    }

    public static void ungisterListener(IThemeChangeListener listener) {
        synchronized (sListeners) {
            sListeners.remove(listener);
        }
    }
}
