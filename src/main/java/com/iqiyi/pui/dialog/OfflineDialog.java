/*
 * Builds its dialog from the fragment arguments msg (empty when missing), msg_highlight, sub_msg
 * and link_url. The message is coloured over the first occurrence of the highlight, and the
 * details link is added only when a link is given. The single button hands its click to the
 * listener set through setOnButtonClickListener.
 */
package com.iqiyi.pui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.velreren.android.video.ui.account.R;

/**
 * "You were logged out" message: the message with its highlighted part, a sub-message, a link
 * to the details page, and one button that closes it.
 */
public class OfflineDialog extends DialogFragment {

    private View.OnClickListener onButtonClickListener;

    public void setOnButtonClickListener(View.OnClickListener listener) {
        onButtonClickListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments, an empty Bundle keeps the reads below from failing, so the dialog
        // still shows with an empty message.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String msg = args.getString("msg", "");
        String highlight = args.getString("msg_highlight");
        final String linkUrl = args.getString("link_url");

        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // 20dp converted to pixels, so 60 px at density 3. The bottom stays 0 because the button
        // row follows.
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, 0);

        TextView msgView = new TextView(requireContext());
        SpannableString text = new SpannableString(msg);
        // indexOf gives -1 when the highlight is absent, so no span is set. For msg "Logged out on
        // another device" with highlight "another device", characters 14 to 28 are coloured.
        int start = TextUtils.isEmpty(highlight) ? -1 : msg.indexOf(highlight);
        if (start >= 0) {
            text.setSpan(new ForegroundColorSpan(0xFFFF5533), start, start + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        msgView.setText(text);
        msgView.setTextColor(Color.BLACK);
        content.addView(msgView);

        TextView subView = new TextView(requireContext());
        subView.setText(args.getString("sub_msg"));
        content.addView(subView);

        if (!TextUtils.isEmpty(linkUrl)) {
            TextView linkView = new TextView(requireContext());
            linkView.setText(R.string.psdk_offline_details);
            linkView.setTextColor(0xFF3366CC);
            linkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)));
                }
            });
            content.addView(linkView);
        }

        // Back presses and outside touches can't close it; the AlertDialog button closes it after
        // calling the listener.
        setCancelable(false);
        return new AlertDialog.Builder(requireContext())
                .setView(content)
                .setPositiveButton(R.string.psdk_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onButtonClickListener != null) {
                            // The listener gets a null View, so it must not depend on its
                            // argument.
                            onButtonClickListener.onClick(null);
                        }
                    }
                })
                .create();
    }
}
