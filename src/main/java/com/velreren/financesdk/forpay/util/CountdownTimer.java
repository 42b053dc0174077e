package com.velreren.financesdk.forpay.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * One shared countdown for the SMS resend buttons: after the delay it sends the handler a message
 * (what 4096, obj the seconds left) every period, down to 0.
 */
public class CountdownTimer {
    private static final Handler TIMER = new Handler(Looper.getMainLooper());
    private static Runnable tick;

    public static void start(long delayMillis, final long periodMillis, final int count, final Handler target) {
        cancel();
        tick = new Runnable() {
            int left = count;

            @Override
            public void run() {
                left--;
                Message msg = Message.obtain(target, 4096, left);
                target.sendMessage(msg);
                if (left > 0) {
                    TIMER.postDelayed(this, periodMillis);
                } else {
                    tick = null;
                }
            }
        };
        TIMER.postDelayed(tick, delayMillis);
    }

    public static boolean isRunning() {
        return tick != null;
    }

    public static void cancel() {
        if (tick != null) {
            TIMER.removeCallbacks(tick);
            tick = null;
        }
    }
}
