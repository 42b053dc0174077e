/*
 * Runs work on the main thread through a single Handler, made by init or on first use.
 * runOnUiThread runs the work inline when already on the main thread and posts it otherwise. The
 * delayed variants always post.
 */
package com.cloud.game.cloudgame.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread through one handler made at init (or on first use).
 */
public class ThreadUtils {
    private static Handler mainHandler;

    public static void init(Context context) {
        // Replaces any handler made earlier; both this and the lazy path bind to the main looper.
        mainHandler = new Handler(context.getMainLooper());
    }

    private static Handler handler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable finishes before this returns; from any other thread it
        // runs later, in queue order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler().post(runnable);
        }
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        handler().postDelayed(runnable, delayMillis);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler().postDelayed(runnable, delayMillis);
    }
}
