package com.velreren.financesdk.forpay.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window setup of the wallet hosts: the page resizes above the soft keyboard.
 */
public class WindowUtils {

    public static void initWindow(Activity activity) {
        if (activity != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
}
