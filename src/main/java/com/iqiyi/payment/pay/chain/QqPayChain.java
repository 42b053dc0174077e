/*
 * Builds the QQ wallet pay request from the order stored on the cashier context and reports failed
 * responses. getApi copies the order's app, token, nonce, time, signature, sign type and partner
 * fields into a PayApi, and also sets the base class's payModel. onResponse runs the base handling
 * first. It then sends an error report with partner, order number and platform for any response
 * that is not a success.
 */
package com.iqiyi.payment.pay.chain;

import com.iqiyi.basepay.core.BasePayContext;
import com.iqiyi.basepay.util.ValueParser;
import com.iqiyi.payment.errorreport.ErrorCodeInfo;
import com.iqiyi.payment.errorreport.ErrorCodeSender;
import com.iqiyi.payment.model.OrderSubmitResult;
import com.iqiyi.payment.pay.PayInterceptor.InterceptorChain;
import com.iqiyi.payment.pay.invoke.QqInvokeAction;
import com.tencent.mobileqq.openpay.data.base.BaseApi;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

public class QqPayChain extends QqInvokeAction {
    /**
     * Static, so serial numbers keep rising across all instances in the process: the first request
     * gets "1", the next "2".
     */
    private static int serialCounter = 1;

    @Override
    protected BaseApi getApi(InterceptorChain chain) {
        CashierPayContext cashierPayContext = (CashierPayContext) chain;
        final PayApi _api = new PayApi();
        if (cashierPayContext != null) {
            payModel = cashierPayContext.order;
            if (payModel != null) {
                _api.appId = payModel.appid;
                _api.tokenId = payModel.prepayid;
                _api.serialNumber = "" + serialCounter++;
                _api.nonce = payModel.noncestr;
                // Uses 0 when the timestamp can't be parsed as a long.
                _api.timeStamp = ValueParser.toLong(payModel.timestamp, 0L);
                _api.sig = payModel.sign;
                _api.bargainorId = payModel.partnerid;
                _api.callbackScheme = BasePayContext.getInstance().context.getPackageName() + ".qwallet";
                _api.sigType = payModel.signType;
            }

        }
        // Without a context or order, an empty PayApi is returned.
        return _api;
    }

    @Override
    public void onResponse(Object response) {
        super.onResponse(response);
        if (response instanceof BaseResponse) {
            BaseResponse resp = (BaseResponse) response;
            String code = String.valueOf(resp.retCode);
            String msg = resp.retMsg;
            if (!resp.isSuccess()) {
                ErrorCodeInfo codeInfo = new ErrorCodeInfo(code, msg);
                // A report is sent only when currentAction is a cashier context, and order fields
                // are added only when its order is set.
                if (currentAction instanceof CashierPayContext) {
                    if (((CashierPayContext) currentAction).order != null) {
                        OrderSubmitResult result = ((CashierPayContext) currentAction).order;
                        codeInfo.setPartner(result.partner);
                        codeInfo.setOrderCode(((CashierPayContext) currentAction).resolveOrderNo(result));
                        codeInfo.setPlatform(result.platform);
                    }
                    ErrorCodeSender.sendErrorCode(codeInfo);
                }
            }
        }
    }

}
