package com.velreren.financesdk.forpay.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.velreren.financesdk.forpay.base.dialog.CustomDialog;

/**
 * Alerts of the pay pages built on CustomDialog.
 */
public class AlertUtils {

    public interface DialogCallback {
        void onDialogClick(CustomDialog dialog);
    }

    /**
     * Title and message with one button (the positive text, or OK); a negative text adds a button
     * that only closes the alert.
     */
    public static void showDialog(Activity activity, String title, String msg, String negativeText, String positiveText,
            int titleTextSize, View customView, final DialogCallback callback) {
        final CustomDialog dialog = CustomDialog.create(activity, customView);
        dialog.setTitleText(title).setMessage(msg);
        if (titleTextSize > 0) {
            dialog.setTitleTextSize(titleTextSize);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            dialog.setNegativeButton(negativeText, null);
        }
        dialog.setPositiveButton(TextUtils.isEmpty(positiveText) ? activity.getString(android.R.string.ok) : positiveText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onDialogClick(dialog);
                    }
                });
        dialog.setCancelable(false);
        dialog.show();
    }

    /** A message the user closes with OK. */
    public static void showTip(Activity activity, String msg, String title) {
        CustomDialog.create(activity, null).setTitleText(title).setMessage(msg)
                .setPositiveButton(activity.getString(android.R.string.ok), null).show();
    }
}
