package com.iqiyi.payment.pay;

/**
 * A chain of pay steps for one pay type, run once per payment.
 */
public interface PayChain {

    void pay(Object params, Callback callback);

    interface Callback {

        void onSuccess(Object params, Object result, String code, String message);

        void onFailure(Object params, PayResultBuilder result);
    }
}
