/*
 * Finishes wallet activities, at once or after a delay on the main thread, and shows or hides the
 * soft keyboard for the focused view.
 */
package com.velreren.financesdk.forpay.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Closing a wallet page and the system soft keyboard.
 */
public class ActivityUtils {

    public static void finishActivity(Activity activity) {
        // A null or already finishing activity is left alone.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public static void finishWithDelay(final Activity activity, long delayMillis) {
        // Posted to the main looper, so callers on any thread may use it; the check in
        // finishActivity runs only when the delay ends.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finishActivity(activity);
            }
        }, delayMillis);
    }

    public static void showSoftInput(Activity activity) {
        // Without an activity or a focused view nothing is shown.
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(Activity activity) {
        CommonUtils.hideKeyboard(activity);
    }
}
