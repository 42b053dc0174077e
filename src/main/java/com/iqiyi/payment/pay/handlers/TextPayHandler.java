/*
 * Supplies the Alipay invoke action with the order's pay text and reports failed results. The
 * order string is payText only when the chain is a PayContext whose order2 has content type
 * "text", otherwise null. After the base onResult runs, any status other than "9000" is sent to
 * the error reporter with source "qiyue", device info and, when known, the order code.
 */
package com.iqiyi.payment.pay.handlers;

import com.iqiyi.basepay.api.config.DeviceInfo;
import com.iqiyi.payment.errorreport.ErrorCodeInfo;
import com.iqiyi.payment.errorreport.ErrorCodeSender;
import com.iqiyi.payment.pay.PayInterceptor.InterceptorChain;
import com.iqiyi.payment.pay.invoke.AliPayInvokeAction;

public class TextPayHandler extends AliPayInvokeAction {

    @Override
    protected String getOrderString(InterceptorChain interceptorChain) {
        if(!(interceptorChain instanceof PayContext)){
            return null;
        }
        PayContext payContext = (PayContext) interceptorChain;
        if(payContext.order2 != null
                && payContext.order2.dataType != null
                && "text".equals(payContext.order2.dataType.contentType)){
            // payData must be non-null once the content type is "text".
            return payContext.order2.payData.payText;
        }
        return null;
    }

    @Override
    protected void onResult(InterceptorChain interceptorChain, String s, String s1) {
        super.onResult(interceptorChain, s, s1);
        // s must be non-null; "9000" is the only status that is not reported.
        if (!s.equals("9000")) {
            ErrorCodeInfo errorCodeInfo = new ErrorCodeInfo(s, s1);
            errorCodeInfo.setSource("qiyue");
            errorCodeInfo.setDeviceInfo(DeviceInfo.getInfo());
            // This cast is unchecked, so reporting relies on the chain being a PayContext.
            PayContext payContext = (PayContext) interceptorChain;
            if (payContext.order2 != null && payContext.order2.payData != null) {
                errorCodeInfo.setOrderCode(payContext.order2.payData.orderCode);
            }
            ErrorCodeSender.sendErrorCode(errorCodeInfo);
        }
    }


}
