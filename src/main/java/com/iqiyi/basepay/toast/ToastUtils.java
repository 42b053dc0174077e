/*
 * Shows short toasts and silently does nothing for a null context or empty text.
 */
package com.iqiyi.basepay.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showToast(Context context, String msg) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToastRes(Context context, int resId) {
        if (context != null) {
            // The resolved string passes the same empty check, so an empty resource shows nothing.
            showToast(context, context.getString(resId));
        }
    }
}
