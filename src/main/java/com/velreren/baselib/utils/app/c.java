package com.velreren.baselib.utils.app;

import android.content.Intent;

/**
 * Intent extras read without throwing (a bad parcel gives null).
 */
public class c {

    public static String a(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getStringExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
