/*
 * Alert dialog with its buttons laid out horizontally. Its builder passes ORIENTATION_HORIZONTAL
 * and no emo flag to the base builder. The base create() calls createDialog, which makes an
 * AlertDialog1 with the theme it is given.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The alert dialog with its buttons side by side.
 */
public class AlertDialog1 extends AbstractAlertDialog {

    public AlertDialog1(@NonNull Context context) {
        super(context);
    }

    public AlertDialog1(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder extends AbstractAlertDialog.Builder<AlertDialog1> {
        public Builder(Activity context) {
            super(context, ORIENTATION_HORIZONTAL, false);
        }

        @Override
        AlertDialog1 createDialog(Activity activity, int theme) {
            return new AlertDialog1(activity, theme);
        }
    }
}
