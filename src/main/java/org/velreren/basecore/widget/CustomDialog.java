/*
 * Builder collects a title, an optional content view and a text and listener for each of two
 * buttons, and does nothing visible until create. create inflates the dialog layout, hides the
 * title and any button whose text is empty, places the content view into the content frame and
 * wires each button to its listener. showDialog is create followed by show, and returns the same
 * dialog.
 */
package org.velreren.basecore.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import org.velreren.widget.R;

/**
 * 通用对话框：标题、自定义内容、确认与取消按钮。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Activity mActivity;
        private CharSequence mTitle;
        private View mContentView;
        private CharSequence mPositiveText;
        private DialogInterface.OnClickListener mPositiveListener;
        private CharSequence mNegativeText;
        private DialogInterface.OnClickListener mNegativeListener;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setContentView(View view) {
            mContentView = view;
            return this;
        }

        public Builder setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            // The text is read from the activity's resources when the button is set, not when the
            // dialog is created.
            mPositiveText = mActivity.getText(textId);
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            mNegativeText = mActivity.getText(textId);
            mNegativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            // Every dialog uses the same style from the widget resources; no caller can pass
            // another theme through the builder.
            final CustomDialog dialog = new CustomDialog(mActivity, R.style.custom_dialog_style);
            View root = LayoutInflater.from(mActivity).inflate(R.layout.custom_dialog, null);
            TextView title = (TextView) root.findViewById(R.id.title);
            // A null or empty title removes the title view with GONE, so it takes no space in the
            // layout.
            if (TextUtils.isEmpty(mTitle)) {
                title.setVisibility(View.GONE);
            } else {
                title.setText(mTitle);
            }
            // Without a content view the content frame stays empty; with one, it fills the frame's
            // width and takes its own height.
            if (mContentView != null) {
                ((FrameLayout) root.findViewById(R.id.layout_content)).addView(mContentView,
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The confirm button reports BUTTON_POSITIVE and the cancel button BUTTON_NEGATIVE as
            // the which argument of its listener.
            bindButton(dialog, (Button) root.findViewById(R.id.confirm_btn), mPositiveText, mPositiveListener,
                    DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (Button) root.findViewById(R.id.cancel_btn), mNegativeText, mNegativeListener,
                    DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(root);
            return dialog;
        }

        public CustomDialog showDialog() {
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }

        private void bindButton(final CustomDialog dialog, Button button, CharSequence text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // A button whose set method was never called has null text and is hidden, so a builder
            // with only a positive button shows a single button.
            if (TextUtils.isEmpty(text)) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a listener is given the dialog is not dismissed by the click; the
                    // listener must dismiss it itself if it should close. Without a listener the
                    // click only dismisses.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
