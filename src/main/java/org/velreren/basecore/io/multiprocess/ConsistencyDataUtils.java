/*
 * Stores string values in one SharedPreferences file that every process of the app opens, with the
 * file reloaded when another process has changed it.
 */
package org.velreren.basecore.io.multiprocess;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value data shared by the app's processes (one SharedPreferences file, read afresh each time).
 */
public class ConsistencyDataUtils {
    private static final String SP_NAME = "consistency_data";

    public static String getValueSync(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void setValue(Context context, String key, String value) {
        // apply changes memory at once and writes the file in the background.
        prefs(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        // MODE_MULTI_PROCESS makes each getSharedPreferences call reload the file if it changed on
        // disk.
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
    }
}
