/*
 * Shows a non-cancelable text dialog whose message ends in the seconds left. The seconds and the
 * text must be set before show, which builds and starts a one-second CountDownTimer; dismiss
 * cancels it.
 */
package com.iqiyi.pui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The up-SMS check's waiting dialog: the message with the seconds left, counting down while shown.
 */
public class CountdownDialog extends Dialog {

    private final TextView messageView;
    private int countdownSeconds;
    private String countdownText;
    private CountDownTimer timer;

    public CountdownDialog(Context context) {
        super(context);
        messageView = new TextView(context);
        messageView.setPadding(48, 48, 48, 48);
        setContentView(messageView);
        setCancelable(false);
    }

    public void setCountdownSeconds(int seconds) {
        countdownSeconds = seconds;
    }

    public void setCountdownText(String text) {
        countdownText = text;
    }

    @Override
    public void show() {
        super.show();
        messageView.setText(countdownText + " " + countdownSeconds + "s");
        // The timer runs for the whole countdown and ticks once a second. onTick adds one to the
        // whole seconds, so the label never reads 0 before onFinish: 4500 ms left reads 5s.
        timer = new CountDownTimer(countdownSeconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                messageView.setText(countdownText + " " + (millisUntilFinished / 1000 + 1) + "s");
            }

            @Override
            public void onFinish() {
                messageView.setText(countdownText + " 0s");
            }
        };
        timer.start();
    }

    @Override
    public void dismiss() {
        // Null when dismiss comes before any show.
        if (timer != null) {
            timer.cancel();
        }
        super.dismiss();
    }
}
