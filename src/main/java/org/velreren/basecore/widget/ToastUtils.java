/*
 * Every text path ends in the three-argument defaultToast, which drops a null context or empty
 * text and then shows the toast directly on the main thread or posts it there from any other
 * thread. Toasts are built on the application context, so a toast does not keep an activity alive.
 * newToast and makeText hand back unshown toasts for callers that show them themselves.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import org.velreren.basecore.widget.toast.ICssRender;
import org.velreren.basecore.widget.toast.StyleCssRender;

/**
 * Shows the app's short messages as toasts, on the main thread.
 */
public class ToastUtils {
    /** Styles the toasts that have no renderer of their own; null leaves them unstyled. */
    public static ICssRender sGlobalRender = new StyleCssRender();

    /**
     * Bound to the main looper when the class loads, so posted work always runs on the UI thread
     * whichever thread called.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static Toast newToast(Context context) {
        // The application context is used here and in makeText so the toast holds no reference to
        // the caller's activity.
        return new Toast(context.getApplicationContext());
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }

    public static void defaultToast(Context context, int resId) {
        if (context != null) {
            // The string is looked up on the caller's thread; only the showing is moved to the
            // main thread.
            defaultToast(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void defaultToast(Context context, CharSequence text) {
        defaultToast(context, text, Toast.LENGTH_SHORT);
    }

    /** An empty text shows nothing. */
    public static void defaultToast(final Context context, final CharSequence text, final int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Comparing loopers tells whether the caller is already on the main thread; if so the
        // toast is shown immediately rather than after the queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            makeText(context, text, duration).show();
        } else {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    makeText(context, text, duration).show();
                }
            });
        }
    }
}
