/*
 * Creates a QQ open-API instance from the app context and the configured QQ app id, then executes
 * the subclass's request. intercept stores the chain in currentAction and sets the shared
 * QqPayState.isPending flag before execApi. A null request, or one whose checkParams fails, fails
 * the chain with "QQNull". onResponse maps the later response: retCode -1 fails the chain, while
 * success and every other outcome proceed.
 */
package com.iqiyi.payment.pay.invoke;

import com.iqiyi.basepay.core.BasePayContext;
import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.payment.model.OrderSubmitResult;
import com.iqiyi.payment.pay.PayActivity;
import com.iqiyi.payment.pay.PayInterceptor;
import com.iqiyi.payment.pay.PayInterceptor.InterceptorChain;
import com.iqiyi.payment.pay.PayResultBuilder;
import com.iqiyi.payment.qq.QqPayState;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

/**
 * Sends a QQ open-API request. The result arrives later through onResponse as a PayResponse.
 */
abstract public class QqInvokeAction implements PayInterceptor {
    protected InterceptorChain currentAction;
    /**
     * Never assigned in this class. It stays null unless a subclass sets it; when set, onResponse
     * writes the QQ return code and message into it.
     */
    protected OrderSubmitResult payModel;

    protected abstract BaseApi getApi(InterceptorChain chain);

    @Override
    public void intercept(InterceptorChain chain) {
        currentAction = chain;
        IOpenApi api = OpenApiFactory.getInstance(BasePayContext.getInstance().context, AppConfig.getQqAppId());
        BaseApi baseApi = getApi(chain);
        if (baseApi != null && baseApi.checkParams()) {
            QqPayState.isPending = true;
            api.execApi(baseApi);
        } else {
            chain.fail(PayResultBuilder.builder().setReportCode("QQNull").build());
        }
    }

    @Override
    public void onResponse(Object params) {
        if (params instanceof PayResponse) {
            PayResponse response = (PayResponse) params;

            if (payModel != null) {
                payModel.errorCode = String.valueOf(response.retCode);
                payModel.errorMsg = response.retMsg;
            }

            if (!response.isSuccess()) {
                // The report code is "QQ" followed by retCode; for example, retCode -1 gives
                // "QQ-1".
                notifyResult(PayResultBuilder.builder().setReportCode(describeError(response)).build());
                if (response.retCode == -1) {
                    currentAction.fail(PayResultBuilder.builder().setCode(String.valueOf(response.retCode)).setMessage
                            (response.retMsg).build());
                } else {
                    currentAction.proceed();
                }
            } else {
                // 支付成功
                currentAction.proceed();
            }
        } else {
            // Any non-PayResponse value, including null, is reported as "QQFail", but the chain
            // still proceeds.
            notifyResult(PayResultBuilder.builder().setReportCode("QQFail").build());
            currentAction.proceed();
        }
    }

    private void notifyResult(PayResultBuilder result) {
        if (currentAction instanceof PayActivity) {
            ((PayActivity) currentAction).setPayResult(result);
        }
    }

    private String describeError(PayResponse response) {
        return "QQ" + response.retCode;
    }

}
