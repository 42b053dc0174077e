/*
 * Adds text watchers that report the length of a field after every edit. The bank card watcher
 * also rewrites the text into space-separated groups of four digits and reports the digit count.
 */
package com.velreren.financesdk.forpay.util;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches the length of what is typed into a field.
 */
public class EditTextUtil {

    public static void setLengthListener(EditText editText, final OnLengthChangedListener listener) {
        // A null field or listener adds no watcher.
        if (editText == null || listener == null) {
            return;
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reports the full length, spaces included, after each change.
                listener.onLengthChanged(s.length());
            }
        });
    }

    /**
     * Card numbers are shown in groups of four digits; the listener gets the number of digits.
     */
    public static void watchBankCardInput(Activity activity, final EditText editText, final OnLengthChangedListener listener) {
        editText.addTextChangedListener(new TextWatcher() {
            private boolean formatting;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                // Spaces are stripped and re-added before every fourth digit, e.g. "12345678 9"
                // becomes "1234 5678 9" with 9 reported.
                String digits = s.toString().replace(" ", "");
                StringBuilder grouped = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i > 0 && i % 4 == 0) {
                        grouped.append(' ');
                    }
                    grouped.append(digits.charAt(i));
                }
                // The text is rewritten only when it differs, since each replace fires
                // afterTextChanged again.
                if (!grouped.toString().equals(s.toString())) {
                    // The formatting flag makes the nested call from replace return at once, so
                    // the listener hears only once per edit.
                    formatting = true;
                    s.replace(0, s.length(), grouped);
                    formatting = false;
                }
                listener.onLengthChanged(digits.length());
            }
        });
    }
}
