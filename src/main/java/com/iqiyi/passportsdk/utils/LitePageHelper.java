package com.iqiyi.passportsdk.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The half-screen account activities currently open, so a finished login can close them all.
 */
public class LitePageHelper {
    private static final List<Activity> PAGES = new ArrayList<>();

    public static void register(Activity activity) {
        PAGES.add(activity);
    }

    public static void unregister(Activity activity) {
        PAGES.remove(activity);
    }
}
