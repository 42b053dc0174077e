/*
 * Static toast facade that forwards text or string resource ids to a replaceable ShareToaster,
 * starting with DefaultShareToast; setToast ignores null, so a toaster is always present.
 */
package com.velreren.share.wrapper.toast;

import android.content.Context;

import androidx.annotation.StringRes;

import com.velreren.share.config.ShareToaster;

public class ShareToastHolder {
    private static ShareToaster toast = new DefaultShareToast();

    public static void setToast(ShareToaster toast) {
        if (toast != null) {
            ShareToastHolder.toast = toast;
        }
    }

    public static void showToast(Context context, String msg) {
        toast.showToast(context, msg);
    }

    public static void showToastById(Context context, @StringRes int stringId) {
        toast.showToast(context, stringId);
    }
}
