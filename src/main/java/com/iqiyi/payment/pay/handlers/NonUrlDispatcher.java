/*
 * Lets the chain continue only for orders that are not delivered as a URL. It fails with an empty
 * failure result when the chain is not a PayContext, when order2, its data type or its pay data is
 * missing, or when the content type is "url".
 */
package com.iqiyi.payment.pay.handlers;

import com.iqiyi.payment.model.GoodsInfoResult;
import com.iqiyi.payment.pay.PayInterceptor;
import com.iqiyi.payment.pay.PayInterceptor.InterceptorChain;
import com.iqiyi.payment.pay.PayResultBuilder;

public class NonUrlDispatcher implements PayInterceptor {
    @Override
    public void intercept(InterceptorChain interceptorChain) {
        if(!(interceptorChain instanceof PayContext)){
            interceptorChain.fail(PayResultBuilder.failure().build());
            return;
        }
        PayContext payContext = (PayContext) interceptorChain;
        GoodsInfoResult payInfo = payContext.order2;
        if(payInfo != null && payInfo.dataType != null && payInfo.payData != null){
            if("url".equals(payInfo.dataType.contentType)){
                interceptorChain.fail(PayResultBuilder.failure().build());
            }else{
                // Any other content type proceeds, including a null one, since "url".equals(null)
                // is false.
                payContext.proceed();
            }
        }else{
            interceptorChain.fail(PayResultBuilder.failure().build());
        }
    }

    @Override
    public void onResponse(Object o) {

    }
}
