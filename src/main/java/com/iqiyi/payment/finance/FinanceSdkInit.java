package com.iqiyi.payment.finance;

import android.content.Context;

/**
 * Sets up the finance (wallet) SDK before the pay steps open its pages. The SDK reads the host's
 * context from BasePayContext, which the billing library sets when the host starts it, and its
 * server base from the pay servers' setting: nothing more is to be set up here.
 */
public class FinanceSdkInit {

    public static void init(Context context) {
    }
}
