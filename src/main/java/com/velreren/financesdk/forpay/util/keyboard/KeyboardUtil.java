package com.velreren.financesdk.forpay.util.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.finance.commonforpay.widget.keyboard.FinanceKeyboard;
import com.iqiyi.finance.commonforpay.widget.keyboard.KeyboardActionListener;

/**
 * The pay keyboard (one on screen at a time): a number pad at the bottom of the page for a code
 * or password field. Typed digits go into the caller's buffer and show in a row of boxes; the pad
 * goes away when the buffer is full, and the listener hears it.
 */
public class KeyboardUtil {
    private static final int KEYBOARD_HEIGHT_DP = 240;
    private static View keyboard;
    /** The page under the pad, lifted by the pad's height while the pad is up. */
    private static View page;
    private static KeyboardListener keyboardListener;
    private static int maxLength;

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Shows the pad for the field; the keys keep their order. */
    public static void attach(Context context, EditText input, boolean shuffleKeys, int length, final KeyboardListener listener) {
        hide();
        Activity activity = activityOf(context);
        if (activity == null) {
            return;
        }
        input.setShowSoftInputOnFocus(false);
        FinanceKeyboard pad = new FinanceKeyboard(activity);
        pad.setOnKeyboardActionListener(new KeyboardActionListener() {
            @Override
            public void onKeyAction(int keyCode, String text) {
                listener.onKey(keyCode, text);
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (KEYBOARD_HEIGHT_DP * activity.getResources().getDisplayMetrics().density), Gravity.BOTTOM);
        ViewGroup content = activity.findViewById(android.R.id.content);
        page = content.getChildCount() > 0 ? content.getChildAt(0) : null;
        if (page != null) {
            page.setPadding(page.getPaddingLeft(), page.getPaddingTop(), page.getPaddingRight(),
                    page.getPaddingBottom() + params.height);
        }
        content.addView(pad, params);
        keyboard = pad;
        keyboardListener = listener;
        maxLength = length;
        listener.onCreated();
    }

    /** A digit goes into the buffer (up to the length), delete takes the last one out. */
    public static void inputKey(ViewGroup boxes, StringBuilder buffer, int key, Object data) {
        if (buffer == null) {
            return;
        }
        if (key == 0 && buffer.length() < maxLength) {
            buffer.append(data);
        } else if (key == 1 && buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        bindInput(boxes, buffer);
        if (buffer.length() == maxLength) {
            hide();
        }
    }

    /** Shows the buffer in the row: one digit (as a dot) per box. */
    public static void bindInput(ViewGroup boxes, StringBuilder buffer) {
        if (boxes == null) {
            return;
        }
        int box = 0;
        for (int i = 0; i < boxes.getChildCount(); i++) {
            View child = boxes.getChildAt(i);
            if (child instanceof TextView && !(child instanceof EditText)) {
                ((TextView) child).setText(buffer != null && box < buffer.length() ? "\u25cf" : "");
                child.setSelected(buffer != null && box == buffer.length());
                box++;
            }
        }
    }

    public static boolean isKeyboardShowing() {
        return keyboard != null && keyboard.isShown();
    }

    /** Takes the pad away; the listener hears it. */
    public static void hide() {
        if (keyboard != null) {
            View pad = keyboard;
            KeyboardListener listener = keyboardListener;
            if (page != null) {
                page.setPadding(page.getPaddingLeft(), page.getPaddingTop(), page.getPaddingRight(),
                        page.getPaddingBottom() - pad.getLayoutParams().height);
            }
            release();
            if (pad.getParent() instanceof ViewGroup) {
                ((ViewGroup) pad.getParent()).removeView(pad);
            }
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }

    /** Hides the pad if it is up; true when it was. */
    public static boolean hideKeyboardIfShowing() {
        if (isKeyboardShowing()) {
            hide();
            return true;
        }
        return false;
    }

    /** Forgets the pad without telling anyone (its page is going away). */
    public static void release() {
        keyboard = null;
        page = null;
        keyboardListener = null;
    }
}
