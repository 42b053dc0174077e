/*
 * Builds a loading dialog in code: a centred column with a spinner above a white text line, padded
 * 16dp, on a translucent dark window background. It is made through DialogUtils, because the
 * constructor is package-private. It is shown by showLoading, which retints the spinner and resets
 * the text on each call.
 */
package com.iqiyi.basepay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.basepay.util.StringUtils;

/**
 * Spinner with an optional message, shown while a pay request runs.
 */
public class PayLoadingDialog extends Dialog {
    private final ProgressBar progressBar;
    private final TextView messageView;

    PayLoadingDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = StringUtils.dp2px(context, 16);
        root.setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        root.addView(progressBar);
        root.addView(messageView);
        setContentView(root);
        // Back presses and outside taps cannot close it; the caller must dismiss it when the
        // request ends.
        setCancelable(false);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0x99000000));
        }
    }

    public void showLoading(String msg, int color) {
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
        messageView.setText(msg);
        // Empty or null text hides the line, so the spinner stays centred on its own.
        messageView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        show();
    }
}
