/*
 * Routes a card order to the signed or unsigned interceptor list by its pay type and moves the
 * chain on. A missing order or any pay type not listed fails the chain with a null result.
 */
package com.iqiyi.payment.pay.chain2;

import com.iqiyi.payment.pay.PayInterceptor;
import com.iqiyi.payment.pay.PayInterceptor.InterceptorChain;

public class CardPayTypeInterceptor implements PayInterceptor {

    @Override
    public void intercept(InterceptorChain chain) {
        PayChainContext context = (PayChainContext) chain;

        if (context.order == null) {
            chain.fail(null);
            return;
        }
        String payType = context.order.payType;

        // these pay types go through the unsigned route
        if ("49".equals(payType) || "404".equals(payType)
                || "408".equals(payType)) {
            context.selectNoSign();
            context.proceed();

        } else if ("84".equals(payType)) {
            context.selectSign();
            context.proceed();
        } else {
            chain.fail(null);
        }
    }

    @Override
    public void onResponse(Object result) {

    }
}
