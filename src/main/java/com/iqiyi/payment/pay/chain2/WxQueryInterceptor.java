/*
 * Polls the server for a WeChat secure payment result after a fixed wait. intercept resets the
 * retry count and schedules the first query 3000 ms later on the main looper. Each reply records
 * its elapsed time and result on the context. Code "A00000" proceeds, and a non-success reply is
 * queried again while fewer than two queries have been scheduled. After that the chain fails with
 * the server message or a default message. Null replies and transport errors fail at once.
 */
package com.iqiyi.payment.pay.chain2;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.basepay.util.PayStringUtils;
import com.iqiyi.payment.PayResources.PayErrorRes;
import com.iqiyi.payment.model.PayQueryParams;
import com.iqiyi.payment.pay.PayInterceptor;
import com.iqiyi.payment.pay.PayInterceptor.InterceptorChain;
import com.iqiyi.payment.pay.PayLoader;
import com.iqiyi.payment.pay.PayMessages;
import com.iqiyi.payment.pay.PayOrderResult;
import com.iqiyi.payment.pay.PayResultBuilder;
import com.iqiyi.payment.request.PayRequestFactory;
import com.velreren.net.http.ApiCallback;
import com.velreren.net.http.ApiRequest;

public class WxQueryInterceptor implements PayInterceptor {

    /**
     * Queries scheduled in the current run; intercept resets it, so each run starts from zero.
     */
    private int retryCount = 0;

    private Handler handler = new Handler(Looper.getMainLooper());


    @Override
    public void intercept(final InterceptorChain chain) {
        PayChainContext context = (PayChainContext) chain;
        context.getPayContext().getLoader().onStatusChanged(4);
        // Trace: the count is reset to 0, and the first query, 3000 ms later, makes it 1. A
        // failing reply sees 1 < 2 and schedules a second query, making it 2. A second failure
        // sees 2 < 2 as false and reports the failure.
        retryCount = 0;
        scheduleRetry(chain);
    }

    private void scheduleRetry(final InterceptorChain chain) {
        retryCount++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestPay(chain);
            }
        }, 3000);
    }

    private void requestPay(final InterceptorChain chain) {
        final PayChainContext context = (PayChainContext) chain;
        final PayLoader loader = context.getPayContext().getLoader();
        ApiRequest<PayOrderResult> request = PayRequestFactory.queryPayResult(buildRequest(context));

        // Cleared before sending, so a time from an earlier query does not remain while this one
        // is pending.
        context.queryCostTime = "";
        final long startTime = System.nanoTime();
        request.enqueue(new ApiCallback<PayOrderResult>() {
            @Override
            public void onResponse(PayOrderResult response) {
                long costTime = (System.nanoTime() - startTime) / 1000000;
                String costString = costTime > 0 ? String.valueOf(costTime) : "-1";
                context.queryCostTime = costString;

                // Stored before branching, so non-success replies are kept on the context as well.
                context.setResult(response);
                if (response != null && "A00000".equals(response.code)) {
                    loader.hideLoading();
                    chain.proceed();
                } else if (retryCount < 2 && response != null) {
                    scheduleRetry(chain);
                } else if (response != null) {
                    loader.hideLoading();
                    reportPayFailure(context, response);
                } else {
                    loader.hideLoading();
                    chain.fail(
                            PayResultBuilder.forQuery()
                                    .setCode("ResponseNull")
                                    .setCostTime(costString)
                                    .setServerCode("ResponseNull")
                                    .build()
                    );
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                long costTime = (System.nanoTime() - startTime) / 1000000;
                String costString = costTime > 0 ? String.valueOf(costTime) : "-1";
                context.queryCostTime = costString;

                loader.hideLoading();
                // An empty or missing exception message leaves the server code as plain
                // "ErrorResponse".
                String msg = e != null && e.getMessage() != null ? e.getMessage().trim() : "";
                chain.fail(
                        PayResultBuilder.forQuery()
                                .setCode("ErrorResponse")
                                .setCostTime(costString)
                                .setServerCode("ErrorResponse" + msg)
                                .build()
                );
            }
        });
    }

    /**
     * Fails with the server's code as both code and server code. The message is the server's own
     * or, when that is empty, the default resource message.
     */
    private void reportPayFailure(PayChainContext chain, PayOrderResult response) {
        if (!PayStringUtils.isEmpty(response.message)) {
            chain.fail(PayResultBuilder.forQuery().setCode(response.code)
                    .setServerCode(response.code).setMessage(response.message).build());
        } else {
            String message = PayMessages.getMessage(chain.getPayContext(), PayErrorRes.p_wx_bindsuccess_payfaild);
            chain.fail(PayResultBuilder.forQuery().setCode(response.code)
                    .setServerCode(response.code).setMessage(message).build());
        }
    }

    /**
     * Returns null when no order is held. The scene is always "wxsecure", and the order key comes
     * from order_code, not orderCode.
     */
    public PayQueryParams buildRequest(PayChainContext chain) {
        if (chain.order == null) return null;
        PayQueryParams params = new PayQueryParams();
        params.orderKey = chain.order.order_code;
        params.payType = chain.order.payType;
        params.payScene = "wxsecure";
        params.serviceCode = chain.order.serviceCode;
        params.orderId = chain.order.orderId;
        params.orderCode = chain.order.orderCode;
        return params;
    }

    @Override
    public void onResponse(Object result) {

    }
}
