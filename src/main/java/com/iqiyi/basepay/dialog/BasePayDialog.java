/*
 * Restyles CommonDialog's title, message, panel and buttons through its protected views. Text
 * sizes are given in sp. These setters return nothing, so unlike CommonDialog's they cannot be
 * chained.
 */
package com.iqiyi.basepay.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * CommonDialog with the text sizes, colours and button backgrounds the cashier's confirm dialogs
 * set.
 */
public class BasePayDialog extends CommonDialog {

    private BasePayDialog(Context context) {
        super(context);
    }

    /**
     * Hides CommonDialog.create so callers get a BasePayDialog, which has these setters; the theme
     * argument is ignored.
     */
    public static BasePayDialog create(Context context, Object theme) {
        return new BasePayDialog(context);
    }

    public void setContent(String content) {
        setMessage(content);
    }

    public void setContentSize(int sp) {
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setContentColor(int color) {
        setMessageColor(color);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleSize(int sp) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * A null drawable leaves the current panel background, because CommonDialog.setBackground
     * skips it.
     */
    public void setBackgroundImage(Drawable drawable) {
        setBackground(drawable);
    }

    /**
     * Colours the panel itself, not the dialog window.
     */
    public void setBackgroundColor(int color) {
        setBackground(new ColorDrawable(color));
    }

    public void setPositiveButtonSize(int sp) {
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setNegativeButtonSize(int sp) {
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setPositiveButtonBackground(Drawable drawable) {
        positiveButton.setBackground(drawable);
    }

    public void setNegativeButtonBackground(Drawable drawable) {
        negativeButton.setBackground(drawable);
    }
}
