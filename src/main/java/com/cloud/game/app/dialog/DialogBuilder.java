/*
 * Drives one CommonDialog through a fluent API in which every setter returns the builder. Each
 * setter forwards directly to a CommonDialog method. Many methods are aliases that delegate to one
 * canonical setter per concern (title, message, content view, each button, window), so a change in
 * behaviour belongs in the canonical method. show goes through showIfActivity, so whether the
 * dialog appears depends on the context given to create or from.
 */
package com.cloud.game.app.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;

/**
 * Chained set-up of the app's CommonDialog. The dialog is created at once, so every setter works
 * before and after it is shown. Positive / confirm / second is the right button; negative /
 * cancel / first is the left one.
 */
public class DialogBuilder {
    /**
     * Created in the constructor and never replaced, so one builder drives exactly one dialog.
     */
    private final Dialog dialog;

    /** CommonDialog with its buttons reachable for enabling. */
    private static class Dialog extends CommonDialog {
        Dialog(Context context) {
            super(context);
        }

        void setRightButtonEnabled(boolean enabled) {
            // Does nothing when the right button view is null.
            if (rightButton != null) {
                rightButton.setEnabled(enabled);
            }
        }

        void setLeftButtonShown(boolean shown) {
            if (leftButton != null) {
                leftButton.setVisibility(shown ? View.VISIBLE : View.GONE);
                // Records the state in CommonDialog's leftButtonShown field as well as on the
                // view, then asks CommonDialog to recompute the button mode and visibility.
                leftButtonShown = shown;
                updateButtonMode();
                updateButtonsVisibility();
            }
        }
    }

    private DialogBuilder(Context context) {
        dialog = new Dialog(context);
        // create() runs the platform Dialog's onCreate here rather than in show, so the dialog is
        // created before any setter runs.
        dialog.create();
    }

    public static DialogBuilder create(Context context) {
        return new DialogBuilder(context);
    }

    public static DialogBuilder from(Context context) {
        return new DialogBuilder(context);
    }

    public DialogBuilder show() {
        dialog.showIfActivity();
        return this;
    }

    public DialogBuilder showDialog() {
        return show();
    }

    /**
     * Despite its name, prepare displays the dialog just as show and showDialog do.
     */
    public DialogBuilder prepare() {
        return show();
    }

    public DialogBuilder showWithPositiveListener(View.OnClickListener listener) {
        // The listener is attached with dismiss-on-click before the dialog is shown.
        setPositiveListener(listener);
        return show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public Window getWindow() {
        return dialog.getWindow();
    }

    // ---- title ----
    public DialogBuilder setTitle(CharSequence title) {
        dialog.setTitleText(title);
        return this;
    }

    public DialogBuilder setTitleText(CharSequence title) {
        return setTitle(title);
    }

    public DialogBuilder withoutTitle() {
        // Passes null as the title text; whether the title area disappears depends on how
        // setTitleText treats null.
        return setTitle(null);
    }

    public DialogBuilder setStyledTitle(CharSequence title, int color, float textSizeSp, Typeface typeface) {
        dialog.setTitleStyled(title, color, textSizeSp, typeface);
        return this;
    }

    public DialogBuilder setTitleView(View view) {
        dialog.addTitleView(view);
        return this;
    }

    public DialogBuilder setHeaderView(View view) {
        return setTitleView(view);
    }

    public DialogBuilder setHeader(View view) {
        return setTitleView(view);
    }

    // ---- message and content ----
    public DialogBuilder setMessage(CharSequence message) {
        dialog.setContentText(message);
        return this;
    }

    public DialogBuilder setMessageText(CharSequence message) {
        return setMessage(message);
    }

    public DialogBuilder setStyledMessage(CharSequence message, int color, float textSizeSp, Typeface typeface) {
        dialog.setContentTextStyled(message, color, textSizeSp, typeface);
        return this;
    }

    public DialogBuilder setMessageGravity(int gravity) {
        dialog.setContentGravity(gravity);
        return this;
    }

    /** The content is a view of the caller's; the message text gives way to it. */
    public DialogBuilder setCustomView(View view) {
        dialog.addContentView(view);
        return this;
    }

    public DialogBuilder setContentView(View view) {
        return setCustomView(view);
    }

    public DialogBuilder setContentLayout(View view) {
        return setCustomView(view);
    }

    public DialogBuilder setProgressView(View view) {
        return setCustomView(view);
    }

    public DialogBuilder useCustomView() {
        // Only clears the message text. The view itself must still be given through setCustomView
        // or one of its aliases.
        return setMessage(null);
    }

    /** Kept for callers that name a dialog type: every dialog here has the one look. */
    public DialogBuilder setType(int type) {
        return this;
    }

    // ---- right (positive) button ----
    public DialogBuilder setPositiveText(CharSequence text) {
        dialog.setRightButtonText(text);
        return this;
    }

    public DialogBuilder setConfirmText(CharSequence text) {
        return setPositiveText(text);
    }

    public DialogBuilder setSecondButtonText(CharSequence text) {
        return setPositiveText(text);
    }

    public DialogBuilder setSecondButton(CharSequence text, int color) {
        dialog.setRightButtonTextAndColor(text, color);
        return this;
    }

    public DialogBuilder setPositiveListener(View.OnClickListener listener) {
        // Every one-argument positive setter (this one, setPositiveButton, setConfirmListener,
        // setSecondButtonListener) dismisses on click. Pass false to the two-argument form to keep
        // the dialog open after the tap.
        return setPositiveListener(listener, true);
    }

    public DialogBuilder setPositiveListener(View.OnClickListener listener, boolean dismiss) {
        dialog.setRightButtonClickListenerWithDismiss(listener, dismiss);
        return this;
    }

    public DialogBuilder setPositiveButton(View.OnClickListener listener) {
        return setPositiveListener(listener, true);
    }

    public DialogBuilder setPositiveButton(View.OnClickListener listener, boolean dismiss) {
        return setPositiveListener(listener, dismiss);
    }

    public DialogBuilder setConfirmListener(View.OnClickListener listener) {
        return setPositiveListener(listener, true);
    }

    public DialogBuilder setSecondButtonListener(View.OnClickListener listener) {
        return setPositiveListener(listener, true);
    }

    public DialogBuilder setPositiveBackground(int resId) {
        dialog.setRightButtonBackground(resId);
        return this;
    }

    public DialogBuilder setSecondButtonBackground(int resId) {
        return setPositiveBackground(resId);
    }

    public DialogBuilder setPositiveEnabled(boolean enabled) {
        // Goes through the nested Dialog subclass, which reaches CommonDialog's rightButton field
        // and skips a null button.
        dialog.setRightButtonEnabled(enabled);
        return this;
    }

    // ---- left (negative) button ----
    public DialogBuilder setNegativeText(CharSequence text) {
        dialog.setLeftButtonText(text);
        return this;
    }

    public DialogBuilder setFirstButtonText(CharSequence text) {
        return setNegativeText(text);
    }

    public DialogBuilder setFirstButton(CharSequence text, int color) {
        dialog.setLeftButtonTextAndColor(text, color);
        return this;
    }

    public DialogBuilder showCancelButton(boolean show) {
        // false sets the left button to GONE, so it takes no space, and CommonDialog re-lays out
        // the remaining button.
        dialog.setLeftButtonShown(show);
        return this;
    }

    public DialogBuilder setNegativeListener(View.OnClickListener listener) {
        // As on the positive side, the one-argument negative setters all dismiss on click.
        return setNegativeListener(listener, true);
    }

    public DialogBuilder setNegativeListener(View.OnClickListener listener, boolean dismiss) {
        dialog.setLeftButtonClickListenerWithDismiss(listener, dismiss);
        return this;
    }

    public DialogBuilder setNegativeButton(View.OnClickListener listener) {
        return setNegativeListener(listener, true);
    }

    public DialogBuilder setNegativeButton(View.OnClickListener listener, boolean dismiss) {
        return setNegativeListener(listener, dismiss);
    }

    public DialogBuilder setCancelListener(View.OnClickListener listener) {
        return setNegativeListener(listener, true);
    }

    public DialogBuilder setFirstButtonListener(View.OnClickListener listener) {
        return setNegativeListener(listener, true);
    }

    public DialogBuilder setFirstButtonBackground(int resId) {
        dialog.setLeftButtonBackground(resId);
        return this;
    }

    public DialogBuilder setButtonsEnabled(boolean enabled) {
        // The left button is enabled through CommonDialog directly, the right one through the
        // nested helper that null-checks it.
        dialog.setLeftButtonEnabled(enabled);
        dialog.setRightButtonEnabled(enabled);
        return this;
    }

    // ---- window ----
    public DialogBuilder setNotCancelable() {
        dialog.setCancelable(false);
        // On a platform Dialog, setCancelable(false) alone already stops Back and outside taps
        // from cancelling; disableBackPress is CommonDialog's own call and is made as well.
        dialog.disableBackPress();
        return this;
    }

    public DialogBuilder setTouchOutsideCancel(boolean cancel) {
        // On a platform Dialog, passing true also makes the dialog cancelable again, so calling
        // this after setNotCancelable undoes the setCancelable(false) part of that call.
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public DialogBuilder setDialogBackground(int resId) {
        dialog.setMainBackground(resId);
        return this;
    }

    public DialogBuilder setBackgroundRes(int resId) {
        return setDialogBackground(resId);
    }
}
