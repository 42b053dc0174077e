/*
 * Requests the goods and order info for the current pay params and decides whether the chain
 * continues. It marks the params as a do-pay call, moves the loader to status 2, and sends the
 * request timed with System.nanoTime. Both callbacks store the elapsed milliseconds in costTime
 * and hide the loader. A response with code "A00000" and pay data proceeds with a result holding
 * its order code; other responses fail through handleOrderResult, and request errors fail with a
 * network message.
 */
package com.iqiyi.payment.pay.handlers;

import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.payment.PayResources;
import com.iqiyi.payment.model.DopayParams;
import com.iqiyi.payment.model.GoodsInfoResult;
import com.iqiyi.payment.pay.PayInterceptor;
import com.iqiyi.payment.pay.PayInterceptor.InterceptorChain;
import com.iqiyi.payment.pay.PayLoader;
import com.iqiyi.payment.pay.PayMessages;
import com.iqiyi.payment.pay.PayOrderResult;
import com.iqiyi.payment.pay.PayResultBuilder;
import com.iqiyi.payment.pay.chain2.PayChainContext;
import com.iqiyi.payment.request.PayRequestFactory;
import com.velreren.net.http.ApiCallback;
import com.velreren.net.http.ApiRequest;

public class OrderPayDispatcher implements PayInterceptor {
    @Override
    public void intercept(final InterceptorChain interceptorChain) {
        if (!(interceptorChain instanceof PayContext)) {
            interceptorChain.fail(PayResultBuilder.failure().setCode("DoPayUnexpected").build());
            return;
        }
        final PayContext payContext = (PayContext) interceptorChain;
        final com.iqiyi.payment.pay.PayContext ctx = payContext.getPayContext();
        final PayLoader loader = ctx.getLoader();
        final DopayParams doPayParams = payContext.getParams();
        doPayParams.isDoPay = true;
        loader.onStatusChanged(2);
        ApiRequest<GoodsInfoResult> apiRequest = PayRequestFactory.getGoodsInfo(ctx.getActivity(), payContext.getParams());
        // costTime is cleared before sending and set again only when a callback runs.
        payContext.costTime = "";
        final long startTime = System.nanoTime();
        apiRequest.sendRequest(new ApiCallback() {
            @Override
            public void onResponse(Object response) {
                handleSuccess((GoodsInfoResult) response);
            }

            public void handleSuccess(GoodsInfoResult goodsInfoResult) {
                // Integer division turns nanoseconds into whole milliseconds, e.g. 2,500,000 ns
                // gives 2; anything under 1 ms gives 0 and is reported as "-1".
                long timeDiff = (System.nanoTime() - startTime) / (1000 * 1000);
                String timeStr = timeDiff > 0 ? String.valueOf(timeDiff) : "-1";
                payContext.costTime = timeStr;

                loader.hideLoading();
                // order2 is set before the code check, so it holds the response even when the
                // chain then fails.
                payContext.order2 = goodsInfoResult;
                if (goodsInfoResult != null && "A00000".equals(goodsInfoResult.code) && goodsInfoResult.payData != null) {
                    PayOrderResult tempPayData = new PayOrderResult();
                    tempPayData.orderCode = goodsInfoResult.payData.orderCode;
                    // The result starts with only the order code; later handlers read the rest
                    // from order2.
                    payContext.setResult(tempPayData);
                    interceptorChain.proceed();
                } else {
                   handleOrderResult(goodsInfoResult, payContext, timeStr);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                long timeDiff = (System.nanoTime() - startTime) / (1000 * 1000);
                String timeStr = timeDiff > 0 ? String.valueOf(timeDiff) : "-1";
                payContext.costTime = timeStr;

                loader.hideLoading();
                // The trimmed message is appended to the code, e.g. " timeout " gives
                // "ErrorResponsetimeout"; a null exception or message gives plain "ErrorResponse".
                String errMessage = e != null && e.getMessage() != null ? e.getMessage().trim() : "";
                interceptorChain.fail(
                        PayResultBuilder.failure()
                                .setCode("ErrorResponse" + errMessage)
                                .setCostTime(timeStr)
                                .setServerCode("ErrorResponse")
                                .setMessage(PayMessages.getMessage(ctx, PayResources.PayErrorRes.p_network_error))
                                .build());
            }
        });
    }

    /**
     * Builds the failure for a response that was null, lacked code "A00000", or had that code
     * without pay data, in which case "A00000" itself becomes the failure code.
     */
    private void handleOrderResult(GoodsInfoResult goodsInfoResult, PayChainContext chainContext, String timeStr) {
        if(goodsInfoResult == null){
            chainContext.fail(PayResultBuilder.failure()
                    .setCode("ResponseNull")
                    .setCostTime(timeStr)
                    .setServerCode("ResponseNull")
                    .build());
            return;
        }
        String code = goodsInfoResult.code;
        // An empty server code is replaced by "DoPayCodeNull", while the server code field keeps
        // the original value.
        String resultCode = StringUtils.isEmpty(goodsInfoResult.code) ? "DoPayCodeNull" : code;
        PayResultBuilder.PayResultDraft draft = PayResultBuilder.failure()
                .setCode(resultCode)
                .setCostTime(timeStr)
                .setServerCode(goodsInfoResult.code);
        // The server's message wins; the localized get-order error is used only when it is empty.
        if(!StringUtils.isEmpty(goodsInfoResult.message)){
            draft.setMessage(goodsInfoResult.message);
        }else{
            draft.setMessage(PayMessages.getMessage(chainContext.getPayContext(), PayResources.PayErrorRes.p_pay_getorder_error));
        }
        chainContext.fail(draft.build());
    }

    @Override
    public void onResponse(Object o) {

    }
}
