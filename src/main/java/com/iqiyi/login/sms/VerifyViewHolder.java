/*
 * Wires six single-digit boxes into one code entry. Typing in a box moves focus and the keyboard
 * to the next box. Delete in an empty box clears and focuses the box before it. Filling the last
 * box while every box holds a digit calls the page's onSubmitCode. codeIndex is the shared cursor
 * for these moves, and the send button calls onResendCode.
 */
package com.iqiyi.login.sms;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.velreren.android.video.ui.account.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Views of the SMS code page: the phone line, six one-digit boxes and the resend button. A full
 * row submits the code.
 */
public class VerifyViewHolder {

    /** The page the holder reports to: a full row submits, the send button resends. */
    public interface Callback {
        void showKeyboard(View inputView);

        void onSubmitCode();

        void onResendCode();
    }

    /**
     * Array order is digit order: the first id takes the first digit, and setCode and the cursor
     * follow it.
     */
    private static final int[] BOX_IDS = {R.id.psdk_code_1, R.id.psdk_code_2, R.id.psdk_code_3,
            R.id.psdk_code_4, R.id.psdk_code_5, R.id.psdk_code_6};

    public final TextView phoneText;

    public final TextView sendButton;

    public final View container;

    public final List<EditText> codeBoxes = new ArrayList<>();

    public final List<View> inputViews = new ArrayList<>();

    public View errorView;

    /**
     * Index of the box for the next digit. It reaches 6 after the last box is typed in, and
     * currentInput then clamps it to the last box.
     */
    public int codeIndex;

    public boolean pendingReset;

    /**
     * Clears the selected look of every box. It acts once per setting of pendingReset, since it
     * clears the flag before anything else.
     */
    public final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            if (!pendingReset) {
                return;
            }
            pendingReset = false;
            for (View view : inputViews) {
                view.setSelected(false);
            }
        }
    };

    private final Callback page;

    public VerifyViewHolder(View rootView, Callback page) {
        this.page = page;
        phoneText = (TextView) rootView.findViewById(R.id.tv_phone);
        sendButton = (TextView) rootView.findViewById(R.id.tv_send);
        container = rootView.findViewById(R.id.psdk_code_container);
        for (int id : BOX_IDS) {
            EditText box = (EditText) rootView.findViewById(id);
            codeBoxes.add(box);
            inputViews.add(box);
            watch(box);
        }
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VerifyViewHolder.this.page.onResendCode();
            }
        });
    }

    public EditText currentInput() {
        return codeBoxes.get(Math.min(codeIndex, codeBoxes.size() - 1));
    }

    public void setError(String error) {
        if (errorView instanceof TextView) {
            ((TextView) errorView).setText(error);
        }
    }

    /**
     * Boxes are set in order, so the watchers run along: "123456" fills boxes 0 to 5 and the last
     * one submits. "1234" clears boxes 4 and 5, whose empty text the watcher ignores.
     */
    public void setCode(String code) {
        for (int i = 0; i < codeBoxes.size(); i++) {
            codeBoxes.get(i).setText(i < code.length() ? String.valueOf(code.charAt(i)) : null);
        }
    }

    private void watch(final EditText box) {
        box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text comes from clearing a box, which must not move the cursor forward.
                if (s.length() == 0) {
                    return;
                }
                codeIndex = codeBoxes.indexOf(box) + 1;
                if (codeIndex < codeBoxes.size()) {
                    currentInput().requestFocus();
                    page.showKeyboard(currentInput());
                } else if (isFull()) {
                    page.onSubmitCode();
                }
            }
        });
        box.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Example: delete pressed in empty box 3 sets the cursor to 2, clears and focuses
                // box 2, and consumes the key. In the first box the key gets the default handling.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && box.getText().length() == 0 && codeBoxes.indexOf(box) > 0) {
                    codeIndex = codeBoxes.indexOf(box) - 1;
                    currentInput().setText(null);
                    currentInput().requestFocus();
                    return true;
                }
                return false;
            }
        });
    }

    private boolean isFull() {
        for (EditText box : codeBoxes) {
            if (box.getText().length() == 0) {
                return false;
            }
        }
        return true;
    }
}
