package com.iqiyi.payment.finance;

import android.content.Context;

/**
 * Sets up the finance (wallet) SDK before the pay steps open its pages.
 */
public class FinanceSdkInit {
    private static Context appContext;

    public static void init(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }
}
