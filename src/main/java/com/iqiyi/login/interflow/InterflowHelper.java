package com.iqiyi.login.interflow;

import android.app.Activity;

import org.velreren.android.video.ui.account.interflow.InterflowActivity;

/**
 * The family-app login check of the login hosts: when the family app can log the user in, the
 * interflow page takes over and the host stops.
 */
public class InterflowHelper {

    public static void checkInterflow(Activity activity, InterflowActivity.IInterceptor interceptor) {
        boolean skip = activity.getIntent().getBooleanExtra(InterflowActivity.KEY_SKIPINTERFLOW, false);
        if (!skip && com.iqiyi.passportsdk.interflow.InterflowHelper.isInterflowEnabled(activity)
                && com.iqiyi.passportsdk.interflow.InterflowHelper.isIqiyiAvailable(activity)) {
            InterflowActivity.start(activity);
            activity.finish();
            interceptor.onResult(true);
        } else {
            interceptor.onResult(false);
        }
    }
}
