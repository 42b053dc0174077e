/*
 * Alert dialog with its buttons laid out horizontally. Its builder passes ORIENTATION_HORIZONTAL
 * and no emo flag to the base builder. The base create() calls createDialog, which makes an
 * AlertDialog2 with the theme it is given.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The alert dialog with its buttons side by side.
 */
public class AlertDialog2 extends AbstractAlertDialog {

    public AlertDialog2(@NonNull Context context) {
        super(context);
    }

    public AlertDialog2(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder extends AbstractAlertDialog.Builder<AlertDialog2> {
        public Builder(Activity context) {
            super(context, ORIENTATION_HORIZONTAL, false);
        }

        @Override
        AlertDialog2 createDialog(Activity activity, int theme) {
            return new AlertDialog2(activity, theme);
        }
    }
}
