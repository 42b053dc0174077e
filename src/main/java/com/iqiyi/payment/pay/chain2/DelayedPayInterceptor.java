/*
 * Asks the server for the payment result after a payment step, and queries again on a non-success
 * reply. intercept either queries at once or first waits delayMillis. Each reply stores its
 * elapsed time and result on the context. Code "A00000" proceeds; another delayed query follows
 * while retryCount is below maxRetries; otherwise the chain fails. Subclasses only change which
 * order fields go into the query, through buildRequest. Delayed queries are posted to a handler on
 * the main looper.
 */
package com.iqiyi.payment.pay.chain2;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.payment.model.OrderInfo;
import com.iqiyi.payment.model.PayQueryParams;
import com.iqiyi.payment.pay.PayInterceptor;
import com.iqiyi.payment.pay.PayInterceptor.InterceptorChain;
import com.iqiyi.payment.pay.PayLoader;
import com.iqiyi.payment.pay.PayOrderResult;
import com.iqiyi.payment.pay.PayResultBuilder;
import com.iqiyi.payment.request.PayRequestFactory;
import com.velreren.net.http.ApiCallback;
import com.velreren.net.http.ApiRequest;

public class DelayedPayInterceptor implements PayInterceptor {

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Pause before each delayed query; 3000 ms unless a constructor sets another value.
     */
    private long delayMillis = 3000;
    private int maxRetries;
    /**
     * Counts the delayed queries this instance has scheduled; a non-success reply is queried again
     * only while this is below maxRetries.
     */
    private int retryCount = 0;
    private boolean useDelay = false;


    public DelayedPayInterceptor(int retryCount, boolean useDelay, long delayMillis) {
        this.maxRetries = retryCount;
        this.useDelay = useDelay;
        this.delayMillis = delayMillis;
    }


    /**
     * One retry and no initial delay. Trace: the first query runs at once with retryCount 0. A
     * failing reply gives 0 < 1, so retryCount becomes 1 and a second query runs 3000 ms later. If
     * that also fails, 1 < 1 is false and the chain fails.
     */
    public DelayedPayInterceptor() {
        this(1, false);
    }

    public DelayedPayInterceptor(int retryCount, boolean delay) {
        this(retryCount, delay, 3000);
    }

    @Override
    public void intercept(final InterceptorChain chain) {
        PayChainContext context = (PayChainContext) chain;
        context.getPayContext().getLoader().onStatusChanged(4);
        // With useDelay the first query is scheduled through scheduleRetry and so already counts
        // against maxRetries.
        if (useDelay) {
            scheduleRetry(chain);
        } else {
            requestPay(chain);
        }
    }

    private void scheduleRetry(final InterceptorChain chain) {
        // Counted when the query is scheduled, so its reply is compared against the raised count.
        retryCount++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestPay(chain);
            }
        }, delayMillis);
    }

    private void requestPay(final InterceptorChain chain) {
        final PayChainContext context = (PayChainContext) chain;
        final PayLoader loader = context.getPayContext().getLoader();
        PayQueryParams queryParams = buildRequest(context);
        // peopleId is added here, after buildRequest, for every subclass.
        if (context.order != null) {
            queryParams.peopleId = context.order.peopleId;
        }
        ApiRequest<PayOrderResult> request = PayRequestFactory.queryPayResult(queryParams);

        // Cleared before sending, so a time from an earlier query does not remain while this one
        // is pending.
        context.queryCostTime = "";
        final long startTime = System.nanoTime();
        request.enqueue(new ApiCallback<PayOrderResult>() {
            @Override
            public void onResponse(PayOrderResult response) {
                // Whole milliseconds; a query under 1 ms gives 0, which is recorded as "-1".
                long costTime = (System.nanoTime() - startTime) / 1000000;
                String costString = costTime > 0 ? String.valueOf(costTime) : "-1";
                context.queryCostTime = costString;

                // Stored before branching, so non-success replies are kept on the context as well.
                context.setResult(response);
                if (response != null && "A00000".equals(response.code)) {
                    loader.hideLoading();
                    chain.proceed();
                } else if (response != null) {
                    if (retryCount < maxRetries) {
                        scheduleRetry(chain);
                    } else {
                        loader.hideLoading();
                        chain.fail(
                                PayResultBuilder.forQuery()
                                        .setCode(response.code)
                                        .setCostTime(costString)
                                        .setServerCode(response.code)
                                        .setMessage(response.message)
                                        .build()
                        );
                    }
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
                // A null exception or message gives an empty suffix, leaving the server code as
                // plain "ErrorResponse".
                String msg = e != null && e.getMessage() != null ? e.getMessage().trim() : "";
                // Transport errors fail at once and are not queried again, unlike non-success
                // replies.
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
     * Default query from the order's code, pay type and service code and the chain's pay scene. It
     * reads chain.order directly, so the order must already be set.
     */
    public PayQueryParams buildRequest(PayChainContext chain) {
        OrderInfo order = chain.order;
        PayQueryParams params = new PayQueryParams();
        params.orderCode = order.orderCode;
        params.payType = order.payType;
        params.payScene = chain.payScene;
        params.serviceCode = order.serviceCode;
        return params;

    }

    @Override
    public void onResponse(Object result) {

    }
}
