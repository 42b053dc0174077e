package com.velreren.share.util;

import android.os.Handler;
import android.os.Looper;

/** Runs share steps that touch views or the clipboard on the main thread. */
public class ShareExecutor {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void execute(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
