/*
 * Lets code outside the package create a PayLoadingDialog, whose constructor is package-private.
 */
package com.iqiyi.basepay.dialog;

import android.content.Context;

public class DialogUtils {

    public static PayLoadingDialog createLoadingDialog(Context context) {
        return new PayLoadingDialog(context);
    }
}
