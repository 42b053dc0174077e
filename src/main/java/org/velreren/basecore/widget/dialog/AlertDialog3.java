/*
 * Alert dialog with its buttons stacked vertically. Its builder passes ORIENTATION_VERTICAL and no
 * emo flag to the base builder. The base create() calls createDialog, which makes an AlertDialog3
 * with the theme it is given.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 三按钮对话框（确认、中性、取消），按钮纵向排列。
 */
public class AlertDialog3 extends AbstractAlertDialog {

    public AlertDialog3(@NonNull Context context) {
        super(context);
    }

    public AlertDialog3(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder extends AbstractAlertDialog.Builder<AlertDialog3> {
        public Builder(Activity context) {
            super(context, ORIENTATION_VERTICAL, false);
        }

        @Override
        AlertDialog3 createDialog(Activity activity, int theme) {
            return new AlertDialog3(activity, theme);
        }
    }
}
