/*
 * Sends the order submit request and turns the reply into a single PayCallback outcome. start
 * resets the retry state and marks the params as the first attempt. request stores the elapsed
 * time in responseTime. It then reports success for code SUC00000, a user prompt for the two
 * MINOR_CHECK_IDNO codes, or a failure built with PayResultBuilder.forOrderSubmit. Choosing
 * proceed on the prompt resubmits the same params as a second attempt through the main-thread
 * handler.
 */
package com.iqiyi.payment.flow;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.iqiyi.payment.model.OrderSubmitParams;
import com.iqiyi.payment.model.OrderSubmitResult;
import com.iqiyi.payment.pay.PayAction;
import com.iqiyi.payment.pay.PayResultBuilder;
import com.iqiyi.payment.request.OrderApi;
import com.velreren.net.http.ApiCallback;
import com.velreren.net.http.ApiRequest;

/**
 * 统一下单请求
 */
public class PayOrderRequester {
    /**
     * Bound for retryCount; proceed resubmits only while retryCount is below it.
     */
    private static int MAX_RETRY = 2;

    /**
     * Bound to the main looper, so the resubmission runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private int retryCount = 0;
    /**
     * Elapsed milliseconds of the latest request as text, or "-1" when under one millisecond;
     * emptied when a request starts.
     */
    public String responseTime = "";

    public void start(Activity activity, OrderSubmitParams params, PayCallback callback) {
        retryCount = 0;
        // Attempt marker carried in the params; scheduleRetry changes it to "2" for the
        // resubmission.
        params.requestTimes = "1";
        request(activity, params, callback);
    }

    private void scheduleRetry(final Activity activity, final OrderSubmitParams params, final PayCallback callback) {
        retryCount = 1;
        params.requestTimes = "2";
        // Posted rather than called directly, so the new request starts after the current callback
        // chain has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                request(activity, params, callback);
            }
        });
    }

    public void request(final Activity activity, OrderSubmitParams params, PayCallback callback) {
        final ApiRequest<OrderSubmitResult> request = OrderApi.submitOrder(activity, params);
        responseTime = "";
        // nanoTime is monotonic, so wall-clock changes do not distort the measured time.
        final long startTime = System.nanoTime();
        request.sendRequest(new ApiCallback<OrderSubmitResult>() {
            @Override
            public void onResponse(OrderSubmitResult data) {
                handleResult(data);
            }

            public void handleResult(final OrderSubmitResult data) {
                String response;
                // Dividing nanoseconds by 1,000,000 gives whole milliseconds, e.g. 1,234,567,890
                // ns becomes "1234"; a result of 0 is reported as "-1".
                long time = (System.nanoTime() - startTime) / 1000000;
                if (time > 0) {
                    response = String.valueOf(time);
                } else {
                    response = "-1";
                }
                responseTime = response;
                // Captured so the cancel handler, which runs whenever the user decides, reports
                // this request's time.
                final String costTimeText = response;
                if (data != null) {
                    if ("SUC00000".equals(data.code)) {
                        responseTime = response;
                        callback.onSuccess(data);
                    } else if ("MINOR_CHECK_IDNO".equals(data.code) || "MINOR_CHECK_IDNO_LAST".equals(data.code)) {
                        // The server's name field is passed as the prompt message, and the caller
                        // answers with proceed or cancel.
                        callback.onAction(data.code, data.name, new PayAction() {
                            @Override
                            public void proceed() {
                                if (retryCount < MAX_RETRY) {
                                    scheduleRetry(activity, params, callback);
                                }
                            }

                            @Override
                            public void cancel() {
                                // Cancelling fails with the server code plus "_err", e.g.
                                // "MINOR_CHECK_IDNO_err", and asks for no toast.
                                callback.onFailure(PayResultBuilder.forOrderSubmit()
                                        .setCode(data.code + "_err")
                                        .setCostTime(costTimeText)
                                        .setServerCode(data.code)
                                        .setNeedToast(false)
                                        .build());
                            }
                        });
                    } else {
                        callback.onFailure(PayResultBuilder.forOrderSubmit()
                                .setCode(data.code)
                                .setCostTime(response)
                                .setMessage(data.message)
                                .build());
                    }
                } else {
                    // A null parsed body is reported with code "ResponseNull".
                    callback.onFailure(PayResultBuilder.forOrderSubmit()
                            .setCode("ResponseNull")
                            .setCostTime(response)
                            .build());
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                String response;
                long time = (System.nanoTime() - startTime) / 1000000;
                if (time > 0) {
                    response = String.valueOf(time);
                } else {
                    response = "-1";
                }

                responseTime = response;

                // The exception's trimmed message is appended to the code, e.g. "ErrorResponseRead
                // timed out"; with no message the code is just "ErrorResponse".
                String msg = "";
                if (e != null && e.getMessage() != null) {
                    msg = e.getMessage().trim();
                }
                callback.onFailure(PayResultBuilder.forOrderSubmit()
                        .setCode("ErrorResponse" + msg)
                        .setCostTime(response)
                        .build());
            }
        });
    }

}
