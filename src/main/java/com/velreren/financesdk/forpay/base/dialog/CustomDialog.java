/*
 * Builds a rounded alert panel in code: a vertical stack of close mark, title, subtitle, message,
 * an optional caller view and a row of two equal-width buttons. Each text part starts hidden and
 * becomes visible once given non-empty text, so unused parts take no space. Colours come from the
 * current theme when the dialog is built and again on each updateTheme call. The per-part colour
 * setters override them until the next updateTheme.
 */
package com.velreren.financesdk.forpay.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.util.CommonUtils;
import com.velreren.financesdk.forpay.util.ThemeUtils;

/**
 * Alert of the wallet pages: optional close mark, title, subtitle, message (or a custom view)
 * and one or two buttons (negative left, positive right). Each setter returns the dialog so calls
 * chain; a button closes nothing by itself, its listener decides.
 */
public class CustomDialog extends Dialog {
    private final LinearLayout panel;
    private final TextView closeView;
    private final TextView titleView;
    private final TextView subTitleView;
    private final TextView messageView;
    private final TextView negativeView;
    private final TextView positiveView;

    /**
     * Private, so callers go through create. The panel is at least 270 dp wide, and the message
     * and both buttons get 16 dp padding on every side.
     */
    private CustomDialog(Activity activity, View customView) {
        super(activity);
        int pad = CommonUtils.dp2px(activity, 16);
        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setMinimumWidth(CommonUtils.dp2px(activity, 270));
        closeView = newText(activity, 18, Gravity.END);
        closeView.setText("\u00d7");
        closeView.setVisibility(View.GONE);
        // The close mark only dismisses the dialog; no button listener is called.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleView = newText(activity, 18, Gravity.CENTER);
        subTitleView = newText(activity, 14, Gravity.CENTER);
        messageView = newText(activity, 15, Gravity.CENTER);
        messageView.setPadding(pad, pad, pad, pad);
        panel.addView(closeView);
        panel.addView(titleView);
        panel.addView(subTitleView);
        panel.addView(messageView);
        // A custom view sits below the message and above the buttons. It is never hidden, and the
        // message still shows if it is set.
        if (customView != null) {
            panel.addView(customView);
        }
        LinearLayout buttons = new LinearLayout(activity);
        negativeView = newText(activity, 17, Gravity.CENTER);
        positiveView = newText(activity, 17, Gravity.CENTER);
        negativeView.setPadding(pad, pad, pad, pad);
        positiveView.setPadding(pad, pad, pad, pad);
        // Width 0 with weight 1 each splits the row evenly. A GONE button gives up its share, so a
        // lone visible button fills the whole row.
        buttons.addView(negativeView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positiveView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        panel.addView(buttons);
        setContentView(panel);
        // Runs last so that every view it colours already exists.
        updateTheme();
    }

    /**
     * Every text part is created GONE; setText or setShowClose makes it visible.
     */
    private static TextView newText(Activity activity, float sizeSp, int gravity) {
        TextView view = new TextView(activity);
        view.setTextSize(sizeSp);
        view.setGravity(gravity);
        view.setVisibility(View.GONE);
        return view;
    }

    public static CustomDialog create(Activity activity, View customView) {
        return new CustomDialog(activity, customView);
    }

    /** Colours of the day or night theme, whichever the wallet pages use now. */
    public void updateTheme() {
        // The panel background is the theme's white with 10 dp corners. The window background is
        // replaced with an empty drawable, so only the rounded panel shows.
        GradientDrawable background = new GradientDrawable();
        background.setColor(ThemeUtils.getThemeColor(getContext(), R.color.white));
        background.setCornerRadius(CommonUtils.dp2px(getContext(), 10));
        panel.setBackground(background);
        int textColor = ThemeUtils.getThemeColor(getContext(), R.color.p_color_333333);
        closeView.setTextColor(textColor);
        titleView.setTextColor(textColor);
        subTitleView.setTextColor(textColor);
        messageView.setTextColor(textColor);
        negativeView.setTextColor(textColor);
        positiveView.setTextColor(textColor);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new GradientDrawable());
        }
    }

    public boolean isNightMode() {
        // Night mode is inferred from the colour. If the theme maps white to anything other than
        // Color.WHITE (opaque pure white), the dialog counts as night.
        return ThemeUtils.getThemeColor(getContext(), R.color.white) != Color.WHITE;
    }

    public boolean isSingleButton() {
        // True until setNegativeButton gets non-empty text. The positive button is not checked, so
        // a dialog with no buttons also counts as single.
        return negativeView.getVisibility() != View.VISIBLE;
    }

    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        // Null or empty text hides the view. For example, setMessage("") removes the message line,
        // while any non-empty text shows it.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public CustomDialog setShowClose(boolean show) {
        closeView.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    @Override
    public void setTitle(CharSequence title) {
        // The platform setTitle is routed to the panel's own title view, with the same
        // hide-on-empty rule.
        setText(titleView, title);
    }

    public CustomDialog setTitleText(String title) {
        setText(titleView, title);
        return this;
    }

    public CustomDialog setTitleTextSize(float sizeSp) {
        titleView.setTextSize(sizeSp);
        return this;
    }

    public CustomDialog setSubTitle(String subTitle) {
        setText(subTitleView, subTitle);
        return this;
    }

    public CustomDialog setMessage(CharSequence message) {
        setText(messageView, message);
        return this;
    }

    public CustomDialog setMessageTextSize(float sizeSp) {
        messageView.setTextSize(sizeSp);
        return this;
    }

    public CustomDialog setMessageTextColor(int color) {
        messageView.setTextColor(color);
        return this;
    }

    public CustomDialog setDialogBackground(Drawable drawable) {
        panel.setBackground(drawable);
        return this;
    }

    public CustomDialog setDimAmount(float amount) {
        // When getWindow returns null, the dim amount is left unchanged.
        if (getWindow() != null) {
            getWindow().setDimAmount(amount);
        }
        return this;
    }

    public CustomDialog setButtonTextSize(float sizeSp) {
        negativeView.setTextSize(sizeSp);
        positiveView.setTextSize(sizeSp);
        return this;
    }

    /**
     * Each call replaces the view's click listener. With a listener, the dialog stays open unless
     * that listener dismisses it; with a null listener, a tap just dismisses.
     */
    private void setButton(TextView view, String text, final DialogInterface.OnClickListener listener, final int which) {
        setText(view, text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can tell the
                    // two buttons apart.
                    listener.onClick(CustomDialog.this, which);
                } else {
                    dismiss();
                }
            }
        });
    }

    public CustomDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        setButton(positiveView, text, listener, DialogInterface.BUTTON_POSITIVE);
        return this;
    }

    public CustomDialog setPositiveButton(String text, int color, DialogInterface.OnClickListener listener) {
        // This colour lasts until updateTheme runs again, which resets every text colour.
        positiveView.setTextColor(color);
        return setPositiveButton(text, listener);
    }

    public CustomDialog setPositiveTextColor(int color) {
        positiveView.setTextColor(color);
        return this;
    }

    public CustomDialog setPositiveTextSize(float sizeSp) {
        positiveView.setTextSize(sizeSp);
        return this;
    }

    public CustomDialog setPositiveBackground(Drawable drawable) {
        positiveView.setBackground(drawable);
        return this;
    }

    public CustomDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        setButton(negativeView, text, listener, DialogInterface.BUTTON_NEGATIVE);
        return this;
    }

    public CustomDialog setNegativeTextColor(int color) {
        negativeView.setTextColor(color);
        return this;
    }

    public CustomDialog setNegativeTextSize(float sizeSp) {
        negativeView.setTextSize(sizeSp);
        return this;
    }

    public CustomDialog setNegativeBackground(Drawable drawable) {
        negativeView.setBackground(drawable);
        return this;
    }
}
