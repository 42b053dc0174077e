package com.iqiyi.passportsdk.utils;

import android.app.Activity;

/**
 * Start-up of an account activity's pages: the activity joins the open-account-activity list.
 */
public class PageInitializer {

    public static void init(Activity activity) {
        ActivityRegistry.register(activity);
    }
}
