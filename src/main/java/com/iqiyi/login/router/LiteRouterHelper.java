package com.iqiyi.login.router;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

/**
 * The lite sheet's router action (59): the call is handed on to the full-screen login page.
 */
public class LiteRouterHelper {

    public static void openPage(LiteAccountActivity activity) {
        PassportHelper.toAccountActivity(activity, 1);
        activity.finish();
    }
}
