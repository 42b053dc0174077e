/*
 * Gives UrlInvokeAction the order content as the URL to open. It gives null when the chain holds
 * no order or is not a PayChainContext.
 */
package com.iqiyi.payment.pay.chain2;

import com.iqiyi.payment.pay.PayInterceptor.InterceptorChain;
import com.iqiyi.payment.pay.invoke.UrlInvokeAction;

public class ContentPayInterceptor extends UrlInvokeAction {

    @Override
    protected String getUrl(InterceptorChain chain) {
        if (chain instanceof PayChainContext) {
            PayChainContext chain1 = (PayChainContext) chain;
            if (chain1.order != null) return chain1.order.content;
        }
        return null;
    }
}
