/*
 * Each getter returns null, or the caller's default, both for a null intent and when reading the
 * extras throws a RuntimeException, so a bad bundle never reaches the caller as a crash.
 * processIntent puts this class's loader on the extras so the app's own classes in them can be
 * rebuilt.
 */
package com.velreren.baselib.utils.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.Serializable;

/**
 * Reads intents safely: extras that cannot be read (sent by another app, or of a class this app
 * lacks) read as missing.
 */
public class AppIntentUtils {

    /** Lets the intent's extras be read with this app's classes. */
    public static void processIntent(Intent intent) {
        if (intent != null) {
            // Call this before the getters. The extras are unparcelled on the first read, and
            // without the app's loader a custom class in them may fail to load.
            intent.setExtrasClassLoader(AppIntentUtils.class.getClassLoader());
        }
    }

    public static String getStringExtra(Intent intent, String key) {
        try {
            // Failures while unparcelling show up as RuntimeExceptions, so catching that type
            // turns a damaged bundle into a missing value.
            return intent == null ? null : intent.getStringExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        try {
            return intent == null ? defaultValue : intent.getIntExtra(key, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static boolean getBooleanExtra(Intent intent, String key, boolean defaultValue) {
        try {
            return intent == null ? defaultValue : intent.getBooleanExtra(key, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static Serializable getSerializableExtra(Intent intent, String key) {
        try {
            return intent == null ? null : intent.getSerializableExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Uri getData(Intent intent) {
        try {
            return intent == null ? null : intent.getData();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Whether some activity can take the intent. */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only activities in the default category, the ones an implicit
        // startActivity can reach. A null context or intent gives false.
        return context != null && intent != null
                && !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
