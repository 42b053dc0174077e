/*
 * Reads the main process's preference values from any process by asking a provider with an "spstr"
 * or "spint" path built from the key and default. Empty or unreadable answers fall back to the
 * caller's default.
 */
package org.velreren.basecore.ipc;

import android.text.TextUtils;

import com.velreren.baselib.privacy.provider.QiyiApiProvider;

import org.velreren.context.QyContext;

/**
 * Reads the main process's preferences (SharedPreferencesFactory) from another process, through
 * QiyiApiProvider.
 */
public class SharedPreferencesFactoryCable {
    /**
     * Single shared instance; it holds no state of its own.
     */
    private static final SharedPreferencesFactoryCable MAIN_PROCESS = new SharedPreferencesFactoryCable();

    public static SharedPreferencesFactoryCable mainProcess() {
        return MAIN_PROCESS;
    }

    /**
     * An empty answer gives the default, so a value stored as "" in the main process can't be told
     * apart from a failed call.
     */
    public String get(String key, String defaultValue) {
        Object value = QiyiApiProvider.getValue(QyContext.getAppContext(),
                QiyiApiProvider.spPath("spstr", key, defaultValue));
        // "" also when the main process can't be asked
        return TextUtils.isEmpty((String) value) ? defaultValue : (String) value;
    }

    /**
     * The default goes out as a string. A null or non-number answer makes parseInt throw
     * NumberFormatException, which gives the default.
     */
    public int get(String key, int defaultValue) {
        Object value = QiyiApiProvider.getValue(QyContext.getAppContext(),
                QiyiApiProvider.spPath("spint", key, String.valueOf(defaultValue)));
        try {
            return Integer.parseInt((String) value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
