package com.iqiyi.passportsdk.utils;

import android.app.Activity;

import com.iqiyi.psdk.base.switchlogin.PsdkUtils;

/**
 * Set-up shared by the account activities.
 */
public class ActivityUtils {

    public static void initActivity(Activity activity) {
        PsdkUtils.initActivity(activity);
    }
}
