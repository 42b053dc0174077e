/*
 * Keeps at most one tracked LoadingDialog in a static field: each show first dismisses and forgets
 * the previous dialog, then creates and shows a new one. Both public show methods take the same
 * path and build the same kind of dialog.
 */
package org.velreren.basecore.widget;

import android.app.Activity;

import org.velreren.basecore.widget.tips.LoadingDialog;

/** One loading dialog at a time over the current page (vertical or horizontal style). */
public class QYTips {
    private static LoadingDialog loadingDialog;

    public static void showVertLoadingDialog(Activity activity, String message) {
        showLoadingDialog(activity, message);
    }

    public static void showHoriLoadingDialog(Activity activity, String message) {
        showLoadingDialog(activity, message);
    }

    private static void showLoadingDialog(Activity activity, String message) {
        // For a null or finishing activity nothing is shown and any earlier dialog is left as it
        // was.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissDialog();
        loadingDialog = new LoadingDialog(activity, message);
        loadingDialog.show();
    }

    public static void dismissDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Cleared even when the dialog was no longer showing, so repeated dismiss calls do
            // nothing.
            loadingDialog = null;
        }
    }
}
