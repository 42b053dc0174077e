/*
 * Wires the nickname EditText to its counter, clear button and "used" hint. The four public view
 * fields must be assigned before init, which reads the current text and attaches the watcher. On
 * each edit, unless the activity is finishing, the used hint is hidden, the counter and clear
 * button are refreshed, and the new text goes to callback.onNicknameChanged. The saved flag is
 * separate from edits: only setSaved changes it.
 */
package com.iqiyi.halfinfo.ui.helper;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.avatar.AvatarCallback;
import com.iqiyi.passportsdk.utils.CommonUtils;

/**
 * The nickname input of the half-screen info pages: byte count "n/30", clear button while there
 * is text, the "already used" hint hidden on each edit, and every change passed to the page.
 */
public class NicknameController {
    private static final int MAX_BYTES = 30;

    public TextView countView;
    public View clearView;
    public View usedView;
    public EditText nicknameInput;

    private final Activity activity;
    private final AvatarCallback callback;
    private boolean saved;

    public NicknameController(Activity activity, AvatarCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void init() {
        // The first refresh lets a prefilled nickname show its count and clear button before any
        // edit.
        refresh(nicknameInput.getText().toString());
        nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the activity is finishing, edits update no views and reach no callback.
                if (activity.isFinishing()) {
                    return;
                }
                usedView.setVisibility(View.GONE);
                refresh(s.toString());
                callback.onNicknameChanged(s.toString());
            }
        });
    }

    private void refresh(String name) {
        // INVISIBLE rather than GONE keeps the layout space when the text is empty. The counter
        // shows CommonUtils.getByteLength of the text over 30, and no limit is enforced here.
        int visibility = name.isEmpty() ? View.INVISIBLE : View.VISIBLE;
        clearView.setVisibility(visibility);
        countView.setVisibility(visibility);
        countView.setText(CommonUtils.getByteLength(name) + "/" + MAX_BYTES);
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    /** Nothing was saved on this page yet. */
    public boolean isUnchanged() {
        return !saved;
    }
}
