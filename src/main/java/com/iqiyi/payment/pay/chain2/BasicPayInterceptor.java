/*
 * Delayed result query with the default settings, one immediate query and one retry 3000 ms later,
 * that also sends the pay id and the order id.
 */
package com.iqiyi.payment.pay.chain2;

import com.iqiyi.payment.model.PayQueryParams;

public class BasicPayInterceptor extends DelayedPayInterceptor {

    @Override
    public PayQueryParams buildRequest(PayChainContext chain) {
        PayQueryParams params = new PayQueryParams();
        params.payType = chain.order.payType;
        params.payScene = chain.payScene;
        params.payId = chain.getPayId();
        params.serviceCode = chain.order.serviceCode;
        params.orderId = chain.order.orderId;
        params.orderCode = chain.order.orderCode;
        return params;

    }
}
