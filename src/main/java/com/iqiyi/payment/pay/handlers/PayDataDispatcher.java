/*
 * Routes a fetched order by content type: "url" selects channel "branch_url" and "text" selects
 * "branch_text", and both proceed. "object" fails with "DoPayDataUnexpected", and any other type,
 * null included, proceeds without selecting a channel. A missing data type or pay data, or a chain
 * that is not a PayContext, fails with an empty failure.
 */
package com.iqiyi.payment.pay.handlers;

import com.iqiyi.payment.model.GoodsInfoResult;
import com.iqiyi.payment.pay.PayInterceptor;
import com.iqiyi.payment.pay.PayInterceptor.InterceptorChain;
import com.iqiyi.payment.pay.PayResultBuilder;

public class PayDataDispatcher implements PayInterceptor {
    @Override
    public void intercept(InterceptorChain interceptorChain) {
        if(!(interceptorChain instanceof PayContext)){
            interceptorChain.fail(PayResultBuilder.failure().build());
            return;
        }
        PayContext payContext = (PayContext) interceptorChain;
        GoodsInfoResult payInfo = payContext.order2;
        // order2 must already be set here, since it is read without a null check.
        if(payInfo.dataType != null && payInfo.payData != null){
            if("object".equals(payInfo.dataType.contentType)){
                payContext.fail(PayResultBuilder.failure().setCode("DoPayDataUnexpected").build());
            }else{
                if ("url".equals(payInfo.dataType.contentType)) {
                    payContext.selectChannel("branch_url");
                } else if ("text".equals(payInfo.dataType.contentType)) {
                    payContext.selectChannel("branch_text");
                }
                interceptorChain.proceed();
            }
        }else{
            interceptorChain.fail(PayResultBuilder.failure().build());
        }
    }

    @Override
    public void onResponse(Object o) {

    }
}
