/*
 * Hands an order whose content type is "object" to the finance SDK's small-change flow, then
 * resumes or fails the interceptor chain from the SDK callback. The pay object's original JSON
 * becomes the request string, and the SDK is initialized with the app context before each jump.
 * Result code 1 proceeds; any other code fails the chain, and the callback is cleared afterwards
 * either way.
 */
package com.iqiyi.payment.pay.handlers;

import android.app.Activity;

import com.iqiyi.basepay.core.BasePayContext;
import com.iqiyi.payment.finance.FinanceSdkInit;
import com.iqiyi.payment.model.GoodsInfoResult;
import com.iqiyi.payment.pay.PayInterceptor;
import com.iqiyi.payment.pay.PayInterceptor.InterceptorChain;
import com.iqiyi.payment.pay.PayResultBuilder;
import com.velreren.financesdk.forpay.ExternalJumpUtil;
import com.velreren.financesdk.forpay.listener.BankCardListener;

import org.json.JSONObject;

public class FinanceSdkPayHandler implements PayInterceptor {

    @Override
    public void intercept(final InterceptorChain chain) {
        // The cast is unchecked, so this handler only works when the chain is a PayContext.
        PayContext payContext = (PayContext) chain;
        Activity activity = payContext.getPayContext().getActivity();
        GoodsInfoResult order2 = payContext.order2;
        if(order2 == null || order2.dataType == null || !"object".equals(order2.dataType.contentType)){
            chain.fail(PayResultBuilder.failure().setCode("DoPayDataWrong").setMessage("").build());
            return;
        }
        // requestParam stays "" when pay data, pay object or its JSON is missing, and the jump
        // still happens with that empty string.
        String requestParam = "";
        if(order2.payData == null || order2.payData.payObject == null){
            requestParam = "";
        }else{
            JSONObject jsonObject = order2.payData.payObject.getOriginalJsonObj();
            if(jsonObject != null){
                requestParam = jsonObject.toString();
            }
        }
        FinanceSdkInit.init(BasePayContext.getInstance().appContext);

        ExternalJumpUtil.toSmallChange(activity, requestParam, "", "cashier", new BankCardListener() {
            @Override
            public void onResult(int resultCode, String msg) {
                if (resultCode == 1) {
                    chain.proceed();
                } else {
                    // The failure code carries the SDK code, e.g. resultCode 3 gives "PLUS3".
                    chain.fail(PayResultBuilder.failure().setCode("PLUS" + resultCode).setMessage("").build());
                }
                // Runs after proceed or fail, so the listener is cleared on every result.
                ExternalJumpUtil.clearBankCardCallback();
            }
        });
    }
    
    @Override
    public void onResponse(Object o) {

    }
}
