/*
 * Watches the activity's content view for layout passes and turns changes of the visible window
 * frame into keyboard events. attach returns the listener that detach needs in order to remove it.
 * The keyboard height is the part of the root view below the visible frame. The keyboard counts as
 * showing once that height exceeds a fifth of the root height.
 */
package com.iqiyi.login.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers: show/hide, and a layout listener that reports the keyboard opening,
 * closing and changing height.
 */
public class InputViewUtils {

    public interface KeyboardListener {

        void onKeyboardShowing(boolean isShowing);

        void onKeyboardHeightChanged(int height);

        void onGlobalLayout(boolean isShowing, Rect rect, View view);
    }

    public static ViewTreeObserver.OnGlobalLayoutListener attach(final Activity activity, final KeyboardListener listener) {
        final View content = activity.findViewById(android.R.id.content);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Each attached listener starts as hidden with an empty rect, so its first real frame
            // is reported. A keyboard that is already closed then sends no onKeyboardShowing.
            private boolean lastShowing;
            private int lastHeight;
            private final Rect lastRect = new Rect();

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                content.getWindowVisibleDisplayFrame(rect);
                // Only a change of the visible area is reported, so a listener that lays the page
                // out again does not call itself back.
                if (rect.equals(lastRect)) {
                    return;
                }
                lastRect.set(rect);
                int height = getKeyboardHeight(activity);
                // Example: a root of 2000 px with visible bottom 1200 gives height 800, above the
                // 400 threshold, so the keyboard counts as showing.
                boolean showing = height > content.getRootView().getHeight() / 5;
                listener.onGlobalLayout(showing, rect, content);
                if (showing != lastShowing) {
                    lastShowing = showing;
                    listener.onKeyboardShowing(showing);
                }
                // Heights go out only while showing. lastHeight follows every pass, hidden ones
                // too, so a reopening is compared with the hidden height.
                if (showing && height != lastHeight) {
                    listener.onKeyboardHeightChanged(height);
                }
                lastHeight = height;
            }
        };
        content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }

    /**
     * Needs the listener attach returned; null is ignored.
     */
    public static void detach(Activity activity, ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
        if (layoutListener != null) {
            activity.findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    public static int getKeyboardHeight(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        Rect rect = new Rect();
        content.getWindowVisibleDisplayFrame(rect);
        // Clamped so a frame reaching past the root's height gives 0, not a negative value.
        return Math.max(0, content.getRootView().getHeight() - rect.bottom);
    }

    public static int getStatusBarHeight(Context context) {
        // Looked up by name among the platform's resources; 0 when no such resource exists.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(View view) {
        // Focus is requested first so the view can take the input.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }
}
