/*
 * Shows a short toast through ToastUtils, which skips a null context or empty text.
 */
package com.iqiyi.basepay.toast;

import android.content.Context;

public class PayToast {

    public static void showToast(Context context, String msg) {
        ToastUtils.showToast(context, msg);
    }
}
