/*
 * Creates a WeChat API for the configured app id, sends the request built by a subclass, and later
 * turns the PayResp into a chain decision. intercept keeps the chain both as currentAction and as
 * payActivity for onResponse. When a subclass clears idCheckEnabled, the suffix "_IDWrong" is
 * added to the report codes and to some statuses. A send failure is stored as "SendFail" and then
 * proceeds or fails depending on shouldFinishOnFail. In onResponse, only errCode -2 fails the
 * chain (with retry); success, other errors, and missing or foreign responses all proceed.
 */
package com.iqiyi.payment.pay.invoke;

import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.payment.pay.PayActivity;
import com.iqiyi.payment.pay.PayInterceptor;
import com.iqiyi.payment.pay.PayInterceptor.InterceptorChain;
import com.iqiyi.payment.pay.PayResultBuilder;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Sends a WeChat request. A send failure is handled here, while the payment outcome arrives
 * through onResponse as a PayResp.
 */
abstract public class WxInvokeAction implements PayInterceptor {
    /**
     * Only used to choose the "_IDWrong" suffix. For example, false turns a failed send's status
     * "SendFail" into "SendFail_IDWrong".
     */
    protected boolean idCheckEnabled = true;
    protected PayActivity payActivity;
    private InterceptorChain currentAction;

    protected abstract BaseReq buildRequest(InterceptorChain chain);

    @Override
    public void intercept(InterceptorChain chain) {
        currentAction = chain;
        payActivity = (PayActivity) chain;
        IWXAPI api = WXAPIFactory.createWXAPI(payActivity.getPayContext().getContext(), AppConfig.getWxAppId(), true);
        BaseReq request = buildRequest(chain);
        if (request == null) {
            chain.fail(PayResultBuilder.builder().setReportCode("WXNull").build());
            return;
        }

        // When sendReq succeeds nothing more happens here until onResponse.
        if (!api.sendReq(request)) {
            String keySuffix = idCheckEnabled ? "" : "_IDWrong";
            PayResultBuilder result = PayResultBuilder.builder().setCode("error_code_invoke").setReportCode("SendFail" + keySuffix).build();
            payActivity.setPayResult(result);
            payActivity.setPayStatus("SendFail" + keySuffix);
            // With the default shouldFinishOnFail of true, a send failure records the result and
            // proceeds. A subclass returning false makes it fail the chain with that same result
            // instead.
            if (shouldFinishOnFail()) {
                chain.proceed();
            } else {
                chain.fail(result);
            }
        }


    }

    @Override
    public void onResponse(Object params) {
        // onResponse relies on payActivity and currentAction set by intercept. Called first, it throws.
        String keySuffix = idCheckEnabled ? "" : "_IDWrong";

        if (params instanceof PayResp) {
            PayResp resp = (PayResp) params;
            String errCode = String.valueOf(resp.errCode);
            String errMsg = resp.errStr;
            String extData = resp.extData != null ? resp.extData : "";
            payActivity.recordResult(extData);
            // The status carries no suffix, unlike the report code set next. For example, errCode
            // -1 with checks off gives status "WX-1" and report code "WX-1_IDWrong".
            payActivity.setPayStatus(describeError(resp));
            if (resp.errCode != 0) {
                payActivity.setPayResult(PayResultBuilder.builder().setReportCode(describeError(resp) + keySuffix).build());

                if (resp.errCode == -2) {
                    // fail goes through payActivity rather than currentAction; intercept sets both
                    // fields from the same chain.
                    payActivity.fail(PayResultBuilder.builder().setCode(errCode).setMessage(errMsg).setRetry(true).build());
                } else {
                    currentAction.proceed();
                }
            } else {
                // 支付成功
                currentAction.proceed();
            }
        } else {
            // Null and non-PayResp values get distinct report codes and statuses, but both paths
            // then proceed.
            if (params == null) {
                payActivity.setPayResult(PayResultBuilder.builder().setReportCode("WXFinishNull" + keySuffix).build());
                payActivity.setPayStatus("WXFinishNull" + keySuffix);
            } else {
                payActivity.setPayResult(PayResultBuilder.builder().setReportCode("WXFinishWrong" + keySuffix).build());
                payActivity.setPayStatus("WXFinishWrong" + keySuffix);
            }
            currentAction.proceed();
        }
    }

    private String describeError(PayResp resp) {
        return "WX" + resp.errCode;
    }

    /**
     * Subclass hook that chooses between proceed and fail after a send failure; the default of
     * true means proceed.
     */
    protected boolean shouldFinishOnFail() {
        return true;
    }

}
