/*
 * Numeric edit field capped at six characters that reports a complete code to one registered
 * listener. The constructor sets a number keyboard and a length filter, and a text watcher calls
 * the listener whenever the text reaches exactly six characters; restartInput clears the field and
 * puts focus and cursor back for the next attempt.
 */
package psdk.otherlogin;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The SMS code input: six digits; a full code goes to the finish listener.
 */
public class PVCE extends EditText {

    public interface InputFinishListener {

        void onInputFinish(String code);
    }

    private static final int CODE_LENGTH = 6;

    private InputFinishListener inputFinishListener;

    public PVCE(Context context) {
        this(context, null);
    }

    public PVCE(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter truncates any insert beyond six characters, including a paste, so the watcher
        // never sees a longer text.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after any edit that leaves exactly six characters, so deleting and
                // retyping one digit reports the code again; with no listener set, nothing
                // happens.
                if (s.length() == CODE_LENGTH && inputFinishListener != null) {
                    inputFinishListener.onInputFinish(s.toString());
                }
            }
        });
    }

    public void setInputFinishListener(InputFinishListener listener) {
        inputFinishListener = listener;
    }

    public void requestInputFocus() {
        requestFocus();
        // Moves the cursor after the last character, so typing continues the code instead of
        // inserting in the middle.
        setSelection(getText().length());
    }

    // Clears the code and puts the cursor back for a new one.
    public void restartInput() {
        setText("");
        requestInputFocus();
    }
}
