/*
 * Delayed result query with one immediate query and one retry 3000 ms later. It sends the
 * "wxsecure" scene and order_code as the order key, and the order must already be set.
 */
package com.iqiyi.payment.pay.chain2;

import com.iqiyi.payment.model.PayQueryParams;

public class WxSecurePayInterceptor extends DelayedPayInterceptor {
    @Override
    public PayQueryParams buildRequest(PayChainContext chain) {
        PayQueryParams params = new PayQueryParams();
        params.orderKey = chain.order.order_code;
        params.payType = chain.order.payType;
        params.payScene = "wxsecure";
        params.serviceCode = chain.order.serviceCode;
        params.orderId = chain.order.orderId;
        params.orderCode = chain.order.orderCode;
        return params;
    }
}
