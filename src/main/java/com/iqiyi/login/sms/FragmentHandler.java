/*
 * Runs the countdown on the main looper and holds its listener weakly. Once the page is gone, the
 * next message finds no listener and schedules nothing, so the ticks stop. Message 3 is the
 * internal one-second tick that each step posts to itself.
 */
package com.iqiyi.login.sms;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Resend countdown of the SMS pages: message 1 starts it (one tick a second), message 2 stops it.
 */
public class FragmentHandler extends Handler {

    public interface CountdownListener {

        void onCountdown(int remain);

        void onCountdownFinish();
    }

    private final WeakReference<CountdownListener> listenerRef;

    /**
     * Applies to the next run only, because message 1 resets it to 60. setCountdown must come
     * before each start that needs another length.
     */
    private int countdown = 60;

    private int remain;

    public FragmentHandler(CountdownListener listener) {
        super(Looper.getMainLooper());
        listenerRef = new WeakReference<>(listener);
    }

    public void setCountdown(int seconds) {
        countdown = seconds;
    }

    @Override
    public void handleMessage(Message msg) {
        CountdownListener listener = listenerRef.get();
        if (listener == null) {
            return;
        }
        switch (msg.what) {
            case 1:
                // Dropping a pending tick first means a restart never runs two tick chains at
                // once.
                removeMessages(3);
                remain = countdown;
                countdown = 60;
                listener.onCountdown(remain);
                sendEmptyMessageDelayed(3, 1000);
                break;
            case 3:
                // Example with 60: 60 shows at start, then 59 down to 1 one second apart, and
                // finish comes 60 s after the start.
                remain--;
                if (remain > 0) {
                    listener.onCountdown(remain);
                    sendEmptyMessageDelayed(3, 1000);
                } else {
                    listener.onCountdownFinish();
                }
                break;
            case 2:
                removeMessages(3);
                listener.onCountdownFinish();
                break;
            default:
                break;
        }
    }
}
