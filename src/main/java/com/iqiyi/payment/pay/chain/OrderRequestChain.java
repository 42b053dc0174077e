/*
 * Submits the order for the cashier context and decides from the server code whether the payment
 * chain continues. intercept resets the retry count and calls requestOrder, which shows the
 * loader, sends the request and times it. The callback hides the loader, copies card, partner,
 * fingerprint, platform and market fields from the submit params onto the result, and stores the
 * result as the context's order. It proceeds only on "SUC00000". The two minor-check codes hand
 * control to the loader, whose proceed resubmits through scheduleRetry; retryCount is instance
 * state shared by these calls.
 */
package com.iqiyi.payment.pay.chain;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.payment.model.OrderSubmitParams;
import com.iqiyi.payment.model.OrderSubmitResult;
import com.iqiyi.payment.pay.PayAction;
import com.iqiyi.payment.pay.PayContext;
import com.iqiyi.payment.pay.PayInterceptor;
import com.iqiyi.payment.pay.PayInterceptor.InterceptorChain;
import com.iqiyi.payment.pay.PayLoader;
import com.iqiyi.payment.pay.PayResultBuilder;
import com.iqiyi.payment.request.OrderApi;
import com.velreren.net.http.ApiCallback;
import com.velreren.net.http.ApiRequest;

public class OrderRequestChain implements PayInterceptor {

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private int retryCount = 0;
    /**
     * Static cap on resubmissions. With 2, confirming the minor check resubmits at most twice, and
     * a third confirmation posts nothing.
     */
    private static int maxRetries = 2;

    @Override
    public void intercept(final InterceptorChain chains) {
        retryCount = 0;
        requestOrder(chains);
    }

    @Override
    public void onResponse(Object param) {

    }

    /**
     * Posting queues the next request to run after the loader's action callback has returned.
     */
    private void scheduleRetry(final InterceptorChain chain) {
        // The counter is incremented. The resubmission is posted to the main thread.
        retryCount++;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                requestOrder(chain);
            }
        });
    }

    private void requestOrder(final InterceptorChain chain) {

        final CashierPayContext cashierPayContext = (CashierPayContext) chain;
        PayContext payContext = cashierPayContext.getPayContext();
        final PayLoader loader = payContext.getLoader();
        final OrderSubmitParams params = cashierPayContext.getParams();
        // Every resubmission sets submitRound to "2" on the params before sending.
        if (retryCount > 0) {
            params.submitRound = "2";
        }
        final ApiRequest<OrderSubmitResult> request = OrderApi.submitOrder(payContext.getActivity(), params);
        loader.onStatusChanged(2);
        // Reset for this attempt; each callback sets it again.
        cashierPayContext.orderCostTime = "";

        final long startTime = System.nanoTime();
        request.sendRequest(new ApiCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((OrderSubmitResult) response);
            }

            @Override
            public void onErrorResponse(Exception ex) {
                // Elapsed time is converted from nanoseconds to milliseconds, so 153000000 ns
                // gives "153". A value of 0 (under 1 ms) is recorded as "-1".
                long interval = (System.nanoTime() - startTime) / 1000000;
                String costTime;
                if (interval > 0) {
                    costTime = String.valueOf(interval);
                } else {
                    costTime = "-1";
                }
                cashierPayContext.orderCostTime = costTime;
                // A null exception or message leaves the report code as plain "ErrorResponse".
                String msg = ex != null && ex.getMessage() != null ? ex.getMessage().trim() : "";
                loader.hideLoading();
                chain.fail(PayResultBuilder.forOrderSubmit().setReportCode("ErrorResponse" + msg).setCostTime(costTime).setCode("ErrorResponse").build());
            }

            public void handleResponse(final OrderSubmitResult result) {
                long interval = (System.nanoTime() - startTime) / 1000000;
                String costTime;
                if (interval > 0) {
                    costTime = String.valueOf(interval);
                } else {
                    costTime = "-1";
                }
                cashierPayContext.orderCostTime = costTime;
                loader.hideLoading();
                if (result != null) {
                    // The pay steps and error reports later read these copied fields from the
                    // stored order.
                    result.cardId = params.cardId;
                    result.partner = params.partner;
                    result.isFingerprintOpen = params.isFingerprintOpen;
                    result.platform = params.platform;
                    result.market_display = params.marketDisplay;
                    cashierPayContext.order = result;
                    if ("SUC00000".equals(result.code)) {
                        chain.proceed();

                    } else if ("MINOR_CHECK_IDNO".equals(result.code)
                            || "MINOR_CHECK_IDNO_LAST".equals(result.code)) {

                        final String orderSubmitTime = costTime;

                        loader.onAction(result.code, result.name, new PayAction() {
                            @Override
                            public void proceed() {
                                if (retryCount < maxRetries) {
                                    scheduleRetry(chain);
                                }
                            }

                            @Override
                            public void cancel() {
                                // Cancelling the check fails with a report code such as
                                // "MINOR_CHECK_IDNO_err", shows no toast, and uses the cost time
                                // of the submit that triggered the check.
                                chain.fail(PayResultBuilder.forOrderSubmit().setReportCode(result.code + "_err").setCostTime(orderSubmitTime).setCode(result.code).setNeedToast(false).build());
                            }
                        });
                    } else {
                        // Any other code fails with the server's code and message.
                        chain.fail(PayResultBuilder.forOrderSubmit().setReportCode(result.code).setCostTime(costTime).setCode(result.code).setMessage(result.message).build());
                    }

                } else {
                    chain.fail(PayResultBuilder.forOrderSubmit().setReportCode("ResponseNull").setCostTime(costTime).setCode("ResponseNull").build());
                }
            }

        });

    }


}
