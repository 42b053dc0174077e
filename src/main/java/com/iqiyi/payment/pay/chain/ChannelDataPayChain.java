/*
 * Supplies the URL for a URL-based pay invocation from the stored order's channelData. A chain
 * that is not a cashier context gets null.
 */
package com.iqiyi.payment.pay.chain;

import com.iqiyi.payment.pay.PayInterceptor.InterceptorChain;
import com.iqiyi.payment.pay.invoke.UrlInvokeAction;

public class ChannelDataPayChain extends UrlInvokeAction {

    @Override
    public String getUrl(InterceptorChain chain) {
        if (chain instanceof CashierPayContext) {
            CashierPayContext p = (CashierPayContext) chain;
            return p.order.channelData;
        }
        return null;
    }

}
