/*
 * Shows short toasts from a string, from a string resource, or from a resource placed above a
 * view. The string form is the core: the plain resource forms resolve their text with getString
 * and forward to it, and the many other names only forward to one of the three. Every toast is
 * built on the application context, so it holds no reference to the calling activity.
 */
package com.iqiyi.passportsdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Short toasts of the account pages, by string or string resource; the tip forms show the toast
 * just above the given view (the protocol check box).
 */
public class ToastUtils {

    public static void showToast(Context context, String msg) {
        // A null context or null or empty text shows nothing, so an empty resource string is
        // skipped as well.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            // getString throws Resources.NotFoundException for an unknown id; the null check
            // covers only the context.
            showToast(context, context.getString(resId));
        }
    }

    public static void show(Context context, String msg) {
        showToast(context, msg);
    }

    public static void show(Context context, int resId) {
        showToast(context, resId);
    }

    public static void toast(Context context, String msg) {
        showToast(context, msg);
    }

    public static void toast(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showToastRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void toastRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showMessageRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showToastText(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showText(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showMessage(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showTextToast(Context context, String msg) {
        showToast(context, msg);
    }

    /** A toast placed just above the given view. */
    public static void show(Context context, View anchor, int resId) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), context.getString(resId), Toast.LENGTH_SHORT);
        // Without an anchor the toast keeps the system's default position.
        if (anchor != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // The toast's top-left goes to the anchor's screen x and to its top minus twice its
            // height, clamped at 0: an anchor at y=1500 with height 60 gives y=1380, and one at
            // y=100 gives 0.
            toast.setGravity(Gravity.TOP | Gravity.START, location[0], Math.max(0, location[1] - anchor.getHeight() * 2));
        }
        toast.show();
    }

    public static void showTip(Context context, View anchor, int resId) {
        show(context, anchor, resId);
    }

    public static void showViewTip(Context context, View anchor, int resId) {
        show(context, anchor, resId);
    }

    public static void showProtocolTip(Context context, View anchor, int resId) {
        show(context, anchor, resId);
    }

    public static void showProtocolTips(Context context, View anchor, int resId) {
        show(context, anchor, resId);
    }

    public static void showToastAtView(Context context, View anchor, int resId) {
        show(context, anchor, resId);
    }
}
