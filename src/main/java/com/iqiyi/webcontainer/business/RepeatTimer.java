/*
 * Calls the listener repeatedly on the constructing thread's Looper. start runs a tick at once,
 * and each tick posts the next one after the interval while running is true.
 */
package com.iqiyi.webcontainer.business;

import android.os.Handler;
import android.os.Looper;

public class RepeatTimer {

    public static interface TickListener {
        public void onTick();
    }

    private Handler      handler  = null;
    private TickListener listener = null;
    private int          interval = 100;
    private boolean      running  = false;

    public RepeatTimer(TickListener l) {
        listener = l;
        handler = new Handler(Looper.myLooper());
    }

    public boolean start(int milliSeconds) {
        if (milliSeconds <= 0 || listener == null) {
            return false;
        }
        interval = milliSeconds;
        running = true;
        // Drops pending ticks so that restarting does not run two chains of ticks.
        handler.removeCallbacksAndMessages(null);
        tick();
        return true;
    }

    /**
     * A tick that is already posted still runs, but it returns before calling the listener.
     */
    public void stop() {
        running = false;
    }

    private void tick() {
        if (!running) {
            return;
        }
        listener.onTick();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, interval);
    }
}
