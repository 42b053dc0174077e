/*
 * Reads a page's arguments without null checks at the call site. A null Bundle or Intent yields
 * the given default, or null for strings and string lists; otherwise the platform getter's own
 * result comes back.
 */
package com.cloud.game.cloudgame.utils;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Null-safe reads from a page's arguments (a Bundle, or an Intent's extras).
 */
public class BundleUtils {

    public static String getString(Bundle bundle, String key) {
        return bundle != null ? bundle.getString(key) : null;
    }

    public static boolean getBoolean(Bundle bundle, String key, boolean defaultValue) {
        return bundle != null ? bundle.getBoolean(key, defaultValue) : defaultValue;
    }

    public static int getInt(Intent intent, String key, int defaultValue) {
        return intent != null ? intent.getIntExtra(key, defaultValue) : defaultValue;
    }

    public static ArrayList<String> getStringArrayList(Intent intent, String key) {
        return intent != null ? intent.getStringArrayListExtra(key) : null;
    }
}
