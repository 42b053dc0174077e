/*
 * Asks the server whether a paid order is complete, retrying on some failures. query sends a check
 * request and measures the elapsed time into responseTime. It reports success only when code is
 * A00000 and order_status is "1". A reply with another code, or a network error, is retried
 * through retryQuery after a 2 second delay until retryCount reaches MAX_RETRY, so at most four
 * requests are sent. The retry count lives on the instance and is set to zero only in the
 * constructor.
 */
package com.iqiyi.payment.flow;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.payment.model.CashierPayResultInternal;
import com.iqiyi.payment.model.OrderCheckParams;
import com.iqiyi.payment.pay.PayResultBuilder;
import com.iqiyi.payment.request.OrderApi;
import com.iqiyi.payment.resource.PayQueryTips;
import com.velreren.net.http.ApiCallback;
import com.velreren.net.http.ApiRequest;

/**
 * 支付结果轮询查询
 */
public class PayResultPoller {
    /**
     * The count starts at 0, so retries happen at counts 0, 1 and 2: one first request plus three
     * retries.
     */
    private static int MAX_RETRY = 3;

    private Handler handler = new Handler(Looper.getMainLooper());
    private int retryCount = 0;
    /**
     * Fixed delay between checks; the wait does not grow across retries.
     */
    private long retryDelayMs = 2000; // 2s

    public String responseTime = "";

    public PayResultPoller() {
        retryCount = 0;
    }

    public void query(OrderCheckParams params, PayCallback callback) {
        final ApiRequest<CashierPayResultInternal> request = OrderApi.checkOrder(params);
        responseTime = "";
        final long startTime = System.nanoTime();
        request.sendRequest(new ApiCallback<CashierPayResultInternal>() {
            @Override
            public void onResponse(CashierPayResultInternal data) {
                handleResult(data);
            }

            public void handleResult(CashierPayResultInternal data) {
                String response;
                long time = (System.nanoTime() - startTime) / 1000000;
                if (time > 0) {
                    response = String.valueOf(time);
                } else {
                    response = "-1";
                }
                responseTime = response;
                if (data != null) {
                    // A00000 with any other order_status is not retried; it fails at once with the
                    // query tips message.
                    if ("A00000".equals(data.getCode()) && "1".equals(data.getOrder_status())) {
                        callback.onSuccess(data);
                    } else {
                        // Any code other than A00000 is retried while attempts remain; once they
                        // run out, the last code is reported.
                        if (!"A00000".equals(data.getCode()) && retryCount < MAX_RETRY) {
                            retryQuery(params, callback);
                        } else {
                            callback.onFailure(PayResultBuilder.forQuery()
                                    .setCode(data.getCode())
                                    .setCostTime(response)
                                    .setMessage(PayQueryTips.queryTips)
                                    .build());
                        }
                    }
                } else {
                    callback.onFailure(PayResultBuilder.forQuery()
                            .setCostTime(response)
                            .setMessage(PayQueryTips.queryTips)
                            .setCode("ResponseNull")
                            .build());
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                // Network errors are retried too; on a retried error, responseTime stays empty
                // until a later request sets it.
                if (retryCount < MAX_RETRY) {
                    retryQuery(params, callback);
                } else {
                    String response;
                    long time = (System.nanoTime() - startTime) / 1000000;
                    if (time > 0) {
                        response = String.valueOf(time);
                    } else {
                        response = "-1";
                    }
                    responseTime = response;

                    String msg = "";
                    if (e != null && e.getMessage() != null) {
                        msg = e.getMessage().trim();
                    }
                    callback.onFailure(PayResultBuilder.forQuery()
                            .setCode("ErrorResponse" + msg)
                            .setMessage(PayQueryTips.queryTips + "(0000)")
                            .setCostTime(response)
                            .build());
                }
            }
        });
    }

    private void retryQuery(final OrderCheckParams params, final PayCallback callback) {
        // Incremented before the delayed call, so the next query sees the updated count.
        retryCount++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                query(params, callback);
            }
        }, retryDelayMs);
    }
}
