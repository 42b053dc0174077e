package com.iqiyi.basepay.toast;

import android.content.Context;

public class ToastUtils {

    public static void show(Context context, String msg) {
        ToastUtils2.showToast(context, msg);
    }
}
