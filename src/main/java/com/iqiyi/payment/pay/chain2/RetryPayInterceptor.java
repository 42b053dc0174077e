/*
 * Delayed result query with two retries and an initial wait, so it sends two queries in all, each
 * 3000 ms after the last step. It also sends the order code as the order key.
 */
package com.iqiyi.payment.pay.chain2;

import com.iqiyi.payment.model.PayQueryParams;

public class RetryPayInterceptor extends DelayedPayInterceptor {

    public RetryPayInterceptor() {
        super(2, true);
    }

    @Override
    public PayQueryParams buildRequest(PayChainContext chain) {
        PayQueryParams params = new PayQueryParams();
        params.payType = chain.order.payType;
        params.payScene = chain.payScene;
        params.serviceCode = chain.order.serviceCode;

        params.orderId = chain.order.orderId;
        params.orderCode = chain.order.orderCode;
        params.orderKey = chain.order.orderCode;
        return params;
    }
}
