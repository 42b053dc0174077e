/*
 * Builds a message dialog entirely in code: a vertical white panel holding a title, a message, a
 * thin divider and a row of two buttons. All of them are created in the constructor and kept in
 * protected fields, so subclasses can restyle them. The chainable setters fill and reveal those
 * views. onCreate then installs the panel as content and applies any window background stored
 * earlier. Title and buttons start hidden and appear only when given text.
 */
package com.iqiyi.basepay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.util.StringUtils;

/**
 * Message dialog of the pay pages: optional title, message, and up to two buttons side by side.
 */
public class CommonDialog extends Dialog {
    protected final LinearLayout root;
    protected final TextView titleView;
    protected final TextView messageView;
    protected final View divider;
    protected final TextView positiveButton;
    protected final TextView negativeButton;
    /**
     * Only onCreate applies this to the window, so it must be set before the dialog is first
     * shown.
     */
    private Drawable windowBackground;

    protected CommonDialog(Context context) {
        super(context);
        // 20dp in pixels, shared by the title and message padding.
        int pad = StringUtils.dp2px(context, 20);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        // No bottom padding, so the title sits directly on the message's own 20dp top padding.
        titleView.setPadding(pad, pad, pad, 0);
        titleView.setTextColor(0xFF333333);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(pad, pad, pad, pad);
        messageView.setTextColor(0xFF333333);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        root.addView(messageView);

        divider = new View(context);
        divider.setBackgroundColor(0xFFEEEEEE);
        // A 1-pixel line, in raw pixels rather than dp.
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // The negative button is added first, so it sits on the left and the positive one on the
        // right.
        negativeButton = newButton(context);
        positiveButton = newButton(context);
        // Width 0 with weight 1 each splits the row evenly. A button left GONE takes no share, so
        // a single bound button spans the whole row.
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, StringUtils.dp2px(context, 48), 1));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, StringUtils.dp2px(context, 48), 1));
        root.addView(buttons);
    }

    private static TextView newButton(Context context) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(0xFF333333);
        button.setVisibility(View.GONE);
        return button;
    }

    /** The second argument is a theme, unused by this dialog (callers pass null). */
    public static CommonDialog create(Context context, Object theme) {
        return new CommonDialog(context);
    }

    /**
     * Same as create: the theme is ignored and a plain CommonDialog is returned.
     */
    public static CommonDialog newInstance(Context context, Object theme) {
        return new CommonDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since the window rejects feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        Window window = getWindow();
        // Without a stored drawable the window keeps the platform's dialog background.
        if (window != null && windowBackground != null) {
            window.setBackgroundDrawable(windowBackground);
        }
    }

    public CommonDialog setTitle(String title) {
        titleView.setText(title);
        // Empty or null text hides the title row instead of leaving an empty padded line.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CommonDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public CommonDialog setMessageColor(int color) {
        messageView.setTextColor(color);
        return this;
    }

    public CommonDialog setBackground(Drawable drawable) {
        // A null drawable is ignored, keeping the current panel background, which is white by
        // default.
        if (drawable != null) {
            root.setBackground(drawable);
        }
        return this;
    }

    public CommonDialog setWindowBackground(Drawable drawable) {
        windowBackground = drawable;
        return this;
    }

    public CommonDialog setDividerColor(int color) {
        divider.setBackgroundColor(color);
        return this;
    }

    /**
     * Sets the text, reveals the button and installs its click handler; binding again replaces
     * both. With a listener, the click is reported with which, and the dialog stays open unless
     * the listener dismisses it. With a null listener the click simply dismisses.
     */
    private void bindButton(TextView button, String text, final DialogInterface.OnClickListener listener, final int which) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(CommonDialog.this, which);
                } else {
                    dismiss();
                }
            }
        });
    }

    public CommonDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        bindButton(positiveButton, text, listener, DialogInterface.BUTTON_POSITIVE);
        return this;
    }

    public CommonDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        bindButton(negativeButton, text, listener, DialogInterface.BUTTON_NEGATIVE);
        return this;
    }

    public CommonDialog setPositiveButtonColor(int color) {
        positiveButton.setTextColor(color);
        return this;
    }

    public CommonDialog setPositiveTextColor(int color) {
        return setPositiveButtonColor(color);
    }

    public CommonDialog setNegativeButtonColor(int color) {
        negativeButton.setTextColor(color);
        return this;
    }
}
