/*
 * Android Handler that works as a timer. Message code 1000 marks a tick: each tick calls the
 * listener and, when repeating is set, posts the next tick after delayMillis. cancel() ends the
 * cycle for good.
 */
package com.cloud.game.app.timer;

import android.os.Handler;
import android.os.Message;

public class TimerHandler extends Handler {

    private boolean cancelled;
    private TickCallback listener;
    private boolean repeating;
    private long delayMillis;

    @Override
    public void handleMessage(Message msg) {
        // Messages with any other code are ignored.
        if (msg.what == 1000) {
            if (listener != null)
                listener.onTick();
            if (repeating)
                sendEmptyMessageDelayed(1000, delayMillis);
        }
    }

    public void setListener(TickCallback listener) {
        this.listener = listener;
    }

    /**
     * The flag makes repeat calls no-ops; after cancelling, the handler never ticks again.
     */
    public void cancel() {
        if (cancelled)
            return;
        // A null token removes every pending message and callback, so a queued tick cannot fire.
        removeCallbacksAndMessages(null);
        listener = null;
        cancelled = true;
    }
}
