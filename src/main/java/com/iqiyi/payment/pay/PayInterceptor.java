package com.iqiyi.payment.pay;

/**
 * One step of a pay chain. intercept runs when the chain reaches the step; onResponse takes the
 * result an outside app (WeChat, QQ wallet, finance SDK) hands back later.
 */
public interface PayInterceptor {

    void intercept(InterceptorChain chain);

    void onResponse(Object result);

    /**
     * The running chain: proceed runs the next step, fail ends the chain with a result.
     */
    interface InterceptorChain {

        void proceed();

        void fail(PayResultBuilder result);
    }
}
