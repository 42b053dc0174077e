/*
 * Runs a payment in three chained stages: PayOrderRequester submits the order, ForPayLauncher
 * carries out the payment with the submit result, and PayResultPoller asks the server whether the
 * order was paid. Each stage gets its own anonymous PayCallback that starts the next stage on
 * success. Failures and onAction prompts go straight to the caller's callback. The two public time
 * fields hold elapsed-millisecond text copied from the requester and the poller, so they mean
 * something only after the matching stage has reported.
 */
package com.iqiyi.payment.flow;

import android.app.Activity;

import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.payment.forpay.ForPayLauncher;
import com.iqiyi.payment.model.OrderCheckParams;
import com.iqiyi.payment.model.OrderSubmitParams;
import com.iqiyi.payment.model.OrderSubmitResult;
import com.iqiyi.payment.pay.PayAction;
import com.iqiyi.payment.pay.PayResultBuilder;

public class PayFlowController {
    public String lastResponseTime = "";
    public String lastQueryTime = "";

    /**
     * A fresh requester is made per call, so its retry counter and timing belong to this payment
     * alone.
     */
    public void pay(final Activity activity, final OrderSubmitParams params, final PayCallback callback) {
        final PayOrderRequester requester = new PayOrderRequester();
        requester.start(activity, params, new PayCallback() {
            @Override
            public void onSuccess(Object result) {
                // Read after the requester finished; the requester writes responseTime just before
                // it calls back.
                lastResponseTime = requester.responseTime;
                if (result instanceof OrderSubmitResult) {
                    // The flow moves on to the payment stage only when the result is an
                    // OrderSubmitResult and payType is MONEY_PLUS_PAY.
                    if ("MONEY_PLUS_PAY".equals(params.payType)) {
                        processPayInfo(activity, (OrderSubmitResult) result, params.pid, params.serviceCode, callback);
                    }
                }
            }

            @Override
            public void onFailure(PayResultBuilder error) {
                lastResponseTime = requester.responseTime;
                callback.onFailure(error);
            }

            @Override
            public void onAction(String code, String message, PayAction dialogCallback) {
                callback.onAction(code, message, dialogCallback);
            }
        });
    }

    /**
     * Turns the submit result into query parameters. The order code is the first non-empty value
     * of pay_center_order_code, order_code and partner_order_no. For example, empty, "A1", "P9"
     * gives "A1", and all three empty gives an empty string.
     */
    private OrderCheckParams buildOrder(OrderSubmitResult order, String pid) {
        OrderCheckParams orderCheckParam = new OrderCheckParams();
        if (!StringUtils.isEmpty(order.pay_center_order_code)) {
            orderCheckParam.orderCode = order.pay_center_order_code;
        } else if (!StringUtils.isEmpty(order.order_code)) {
            orderCheckParam.orderCode = order.order_code;
        } else if (!StringUtils.isEmpty(order.partner_order_no)) {
            orderCheckParam.orderCode = order.partner_order_no;
        } else {
            orderCheckParam.orderCode = "";
        }

        orderCheckParam.partnerOrderNo = order.partner_order_no;
        orderCheckParam.partner = order.partner;
        orderCheckParam.payType = order.pay_type;
        orderCheckParam.key = order.key;
        orderCheckParam.pid = pid;
        return orderCheckParam;
    }

    private void processPayInfo(Activity activity, final OrderSubmitResult result, final String pid, String serviceCode, final PayCallback callback) {
        ForPayLauncher forPayLauncher = new ForPayLauncher();
        forPayLauncher.startForPay(activity, result, serviceCode, new PayCallback() {
            @Override
            public void onSuccess(Object response) {
                // The payment stage's own response is ignored; the order is confirmed by polling
                // with parameters built from the original submit result.
                queryPayResult(buildOrder(result, pid), callback);
            }

            @Override
            public void onFailure(PayResultBuilder error) {
                callback.onFailure(error);
            }

            @Override
            public void onAction(String code, String message, PayAction dialogCallback) {
                callback.onAction(code, message, dialogCallback);
            }
        });
    }

    private void queryPayResult(OrderCheckParams params, final PayCallback callback) {
        // A new poller per query keeps its retry count starting at zero for this payment.
        final PayResultPoller poller = new PayResultPoller();
        poller.query(params, new PayCallback() {
            @Override
            public void onSuccess(Object results) {
                // Set on both success and failure, so lastQueryTime reflects the poller's final
                // request.
                lastQueryTime = poller.responseTime;
                callback.onSuccess(results);
            }

            @Override
            public void onFailure(PayResultBuilder error) {
                lastQueryTime = poller.responseTime;
                callback.onFailure(error);
            }

            @Override
            public void onAction(String code, String message, PayAction dialogCallback) {
                callback.onAction(code, message, dialogCallback);
            }
        });
    }
}
