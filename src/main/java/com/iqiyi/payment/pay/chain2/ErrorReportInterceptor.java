/*
 * Feeds the order content to AliPayInvokeAction as its order string and lets the base class handle
 * the result. It then sends an error report for any result status other than "9000". The report
 * carries the status, the message and the device id, plus the order code when an order is present.
 */
package com.iqiyi.payment.pay.chain2;

import com.iqiyi.basepay.core.config.DeviceInfo;
import com.iqiyi.payment.errorreport.ErrorCodeInfo;
import com.iqiyi.payment.errorreport.ErrorCodeSender;
import com.iqiyi.payment.pay.PayInterceptor.InterceptorChain;
import com.iqiyi.payment.pay.invoke.AliPayInvokeAction;

public class ErrorReportInterceptor extends AliPayInvokeAction {
    @Override
    protected String getOrderString(InterceptorChain chain) {
        if (chain instanceof PayChainContext) {
            PayChainContext chain1 = (PayChainContext) chain;
            if (chain1.order != null) return chain1.order.content;
        }
        return null;
    }

    @Override
    protected void onResult(InterceptorChain chain, String resultStatus, String resultMsg) {
        // The base result handling runs before the report is built.
        super.onResult(chain, resultStatus, resultMsg);

        if (!resultStatus.equals("9000")) {
            ErrorCodeInfo info = new ErrorCodeInfo(resultStatus, resultMsg);
            info.setSource("qiyue");
            info.setDeviceId(DeviceInfo.getDeviceId());

            PayChainContext chain1 = (PayChainContext) chain;
            if (chain1.order != null) {
                info.setOrderCode(chain1.order.orderCode);
            }
            ErrorCodeSender.sendErrorCode(info);
        }
    }
}
