package com.iqiyi.payment.pay;

/**
 * Texts of the pay steps, read from the running page's resources.
 */
public class PayMessages {

    public static String getMessage(PayContext payContext, int resId) {
        return payContext.getContext().getString(resId);
    }
}
