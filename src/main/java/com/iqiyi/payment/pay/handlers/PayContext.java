/*
 * Wraps a pay context as a chain context that is enabled at construction and carries the fetched
 * order in order2 for the handlers.
 */
package com.iqiyi.payment.pay.handlers;

import com.iqiyi.payment.model.GoodsInfoResult;
import com.iqiyi.payment.pay.chain2.PayChainContext;

public class PayContext extends PayChainContext {
    public GoodsInfoResult order2;
    public PayContext(com.iqiyi.payment.pay.PayContext payContext) {
        super(payContext,"");
        setEnabled(true);
    }
}
