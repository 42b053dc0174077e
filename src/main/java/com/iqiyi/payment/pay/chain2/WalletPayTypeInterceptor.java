/*
 * Routes a wallet order to the signed or unsigned interceptor list by its pay type and moves the
 * chain on. A missing order or any other pay type fails the chain with a null result.
 */
package com.iqiyi.payment.pay.chain2;

import com.iqiyi.payment.pay.PayInterceptor;
import com.iqiyi.payment.pay.PayInterceptor.InterceptorChain;

public class WalletPayTypeInterceptor implements PayInterceptor {

    @Override
    public void intercept(InterceptorChain chain) {
        PayChainContext context = (PayChainContext) chain;

        if (context.order == null) {
            chain.fail(null);
            return;
        }

        String payType = context.order.payType;

        // these pay types go through the unsigned route
        if ("64".equals(payType) || "55".equals(payType)
                || "380".equals(payType)) {
            context.selectNoSign();
            chain.proceed();

        } else if ("65".equals(payType)) {
            context.selectSign();
            chain.proceed();
        } else {
            chain.fail(null);
        }
    }

    @Override
    public void onResponse(Object result) {

    }
}
