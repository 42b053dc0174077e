/*
 * Shows the confirmation window for a pending split install. It states the download size in
 * megabytes and passes the user's single choice to the base class's confirm() or cancel(). The
 * base onCreate reads the session id, byte count and module names from the launching intent, so
 * shouldFinish() can only be checked after it. An invalid request closes the activity before any
 * layout is set.
 */
package com.iqiyi.android.qigsaw.core;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.text.DecimalFormat;

/**
 * Describe a default dialog which ask user to confirm if to download split modules.
 */

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DefaultObtainUserConfirmationDialog extends ObtainUserConfirmationDialog {

    /**
     * Set by whichever button is tapped first, so only one of confirm() or cancel() runs even if a
     * second tap arrives before the activity finishes.
     */
    private boolean actionTaken;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        if (shouldFinish()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_obtain_user_confirmation);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touching outside the window does not dismiss it, so the request is only resolved through
        // one of the two buttons.
        setFinishOnTouchOutside(false);
        // Gets the TextView from the layout file and notifies how many data will be downloaded to continue
        TextView promptText = (TextView) findViewById(R.id.user_conformation_tv);
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        // Dividing by 1024*1024 converts bytes to megabytes. For example, 3145728 bytes becomes
        // 3.0, which the "#.00" pattern prints as "3.00" before it is inserted into the
        // prompt_desc format string.
        double sizeMB = getBytesToDownload() / (1024 * 1024f);
        promptText.setText(String.format(getString(R.string.prompt_desc), decimalFormat.format(sizeMB)));
        findViewById(R.id.user_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!actionTaken) {
                    actionTaken = true;
                    confirm();
                }
            }
        });
        findViewById(R.id.user_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!actionTaken) {
                    actionTaken = true;
                    cancel();
                }
            }
        });
    }
}
