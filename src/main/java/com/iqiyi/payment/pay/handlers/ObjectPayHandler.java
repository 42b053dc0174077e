/*
 * Feeds the bank-pay interceptor from the order's pay object: its original JSON becomes the order
 * JSON and its "is_fp_open" string the fingerprint setting. Both return null when the chain is not
 * a PayContext or order2 is null.
 */
package com.iqiyi.payment.pay.handlers;

import com.iqiyi.payment.pay.PayInterceptor.InterceptorChain;
import com.iqiyi.payment.pay.chain2.BankPayInterceptor;

import org.json.JSONObject;

public class ObjectPayHandler extends BankPayInterceptor {
    @Override
    protected JSONObject parseOrderJson(InterceptorChain interceptorChain) {
        if(interceptorChain instanceof PayContext){
            PayContext payContext = (PayContext)interceptorChain;
            if(payContext.order2 != null){
                // Once order2 is set, its payData and payObject must be non-null here.
                return payContext.order2.payData.payObject.getOriginalJsonObj();
            }
        }
        return null;

    }

    @Override
    protected String getFingerprintOpen(InterceptorChain interceptorChain) {
        if(interceptorChain instanceof PayContext){
            PayContext payContext = (PayContext)interceptorChain;
            if(payContext.order2 != null){
                return payContext.order2.payData.payObject.getString("is_fp_open");
            }
        }
        return null;
    }
}
