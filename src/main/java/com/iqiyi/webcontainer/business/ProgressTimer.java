/*
 * Runs a callback once on the main thread after a delay. schedule posts a new instance to one
 * shared main-looper Handler, and run calls onTick there. cancel removes only that instance's
 * pending post, so it has no effect once run has happened.
 */
package com.iqiyi.webcontainer.business;

import android.os.Handler;
import android.os.Looper;

/**
 * One-shot timer on the main thread.
 */
public class ProgressTimer implements Runnable {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private final TimerCallback callback;

    public interface TimerCallback {
        void onTick();
    }

    private ProgressTimer(TimerCallback callback) {
        this.callback = callback;
    }

    public static ProgressTimer schedule(long delayMillis, TimerCallback callback) {
        ProgressTimer timer = new ProgressTimer(callback);
        HANDLER.postDelayed(timer, delayMillis);
        return timer;
    }

    @Override
    public void run() {
        callback.onTick();
    }

    public void cancel() {
        HANDLER.removeCallbacks(this);
    }
}
