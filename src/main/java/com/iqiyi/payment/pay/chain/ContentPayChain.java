/*
 * Runs an AliPay-style payment that uses the stored order's content as the order string, then
 * reports failures. onResult first lets the base class handle the result. It then sends an error
 * report with the order's partner, order number and platform whenever the status differs from
 * "9000".
 */
package com.iqiyi.payment.pay.chain;

import com.iqiyi.payment.errorreport.ErrorCodeInfo;
import com.iqiyi.payment.errorreport.ErrorCodeSender;
import com.iqiyi.payment.model.OrderSubmitResult;
import com.iqiyi.payment.pay.PayInterceptor.InterceptorChain;
import com.iqiyi.payment.pay.invoke.AliPayInvokeAction;

public class ContentPayChain extends AliPayInvokeAction {

    @Override
    protected String getOrderString(InterceptorChain chain) {
        if (chain instanceof CashierPayContext) {
            CashierPayContext context = (CashierPayContext) chain;
            if (context.order != null) {
                return context.order.content;
            }
        }
        return null;
    }

    @Override
    protected void onPayStarted(InterceptorChain chain) {
        super.onPayStarted(chain);
    }

    @Override
    protected void onResult(InterceptorChain chain, String resultStatus, String memo) {
        super.onResult(chain, resultStatus, memo);
        CashierPayContext context = (CashierPayContext) chain;
        // Any status other than "9000" is reported, even when no order is stored; the order fields
        // are added only when there is one.
        if (!resultStatus.equals("9000")) {
            ErrorCodeInfo codeInfo = new ErrorCodeInfo(resultStatus, memo);
            if (context.order != null) {
                OrderSubmitResult result = context.order;
                codeInfo.setPartner(result.partner);
                codeInfo.setOrderCode(context.resolveOrderNo(result));
                codeInfo.setPlatform(result.platform);
            }
            ErrorCodeSender.sendErrorCode(codeInfo);
        }
    }

}
