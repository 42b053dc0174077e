package com.iqiyi.passportsdk.interflow;

import android.app.Activity;
import android.content.Intent;

import com.iqiyi.psdk.base.switchlogin.PsdkUtils;

/**
 * Interflow: login through the authorization of another installed app of the same account system,
 * reached with the action below. Off when no installed app answers it.
 */
public class InterflowHelper {
    /** Action of the authorization page an interflow partner app offers. */
    public static final String ACTION_INTERFLOW = "com.iqiyi.passport.action.INTERFLOW";

    public static boolean isIqiyiAvailable(Activity activity) {
        return PsdkUtils.canResolveIntent(activity, new Intent(ACTION_INTERFLOW));
    }

    public static boolean isInterflowEnabled(Activity activity) {
        return isIqiyiAvailable(activity);
    }

    /** Dialog buttons keep their default colours unless a partner app themes the flow. */
    public static boolean keepDefaultButtonColors(Activity activity) {
        return !isInterflowEnabled(activity);
    }
}
