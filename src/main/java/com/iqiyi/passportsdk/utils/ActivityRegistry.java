package com.iqiyi.passportsdk.utils;

import android.app.Activity;

/**
 * The open account activities (same list as the half-screen pages').
 */
public class ActivityRegistry {

    public static void register(Activity activity) {
        LitePageHelper.register(activity);
    }

    public static void unregister(Activity activity) {
        LitePageHelper.unregister(activity);
    }
}
