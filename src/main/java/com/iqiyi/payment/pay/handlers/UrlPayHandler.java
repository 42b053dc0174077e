/*
 * Gives the URL invoke action the order's payUrl when the chain is a PayContext whose order2 has
 * content type "url", and null otherwise.
 */
package com.iqiyi.payment.pay.handlers;

import com.iqiyi.payment.pay.PayInterceptor.InterceptorChain;
import com.iqiyi.payment.pay.invoke.UrlInvokeAction;

public class UrlPayHandler extends UrlInvokeAction {
    @Override
    protected String getUrl(InterceptorChain interceptorChain) {
        if(!(interceptorChain instanceof PayContext)){
            return null;
        }
        PayContext payContext = (PayContext) interceptorChain;
        if(payContext.order2 != null
                && payContext.order2.dataType != null
                && "url".equals(payContext.order2.dataType.contentType)){
            // payData must be non-null once the content type is "url".
            return payContext.order2.payData.payUrl;
        }
        return null;
    }
}
