/*
 * Fetches the order for the pay parameters and stores it on the context for the later
 * interceptors. intercept sends the request with the activity and the chain's params, and sets
 * loader status 2. Each reply records its elapsed time in orderCostTime and is stored as the
 * order. The chain proceeds only on code "A00000". Non-success and null replies go to
 * handleOrderResponse, and transport errors fail the chain with the network error message.
 */
package com.iqiyi.payment.pay.chain2;

import com.iqiyi.basepay.util.PayStringUtils;
import com.iqiyi.payment.PayResources.PayErrorRes;
import com.iqiyi.payment.model.OrderInfo;
import com.iqiyi.payment.pay.PayContext;
import com.iqiyi.payment.pay.PayInterceptor;
import com.iqiyi.payment.pay.PayInterceptor.InterceptorChain;
import com.iqiyi.payment.pay.PayLoader;
import com.iqiyi.payment.pay.PayMessages;
import com.iqiyi.payment.pay.PayResultBuilder;
import com.iqiyi.payment.request.PayRequestFactory;
import com.velreren.net.http.ApiCallback;
import com.velreren.net.http.ApiRequest;

public class OrderQueryInterceptor implements PayInterceptor {

    @Override
    public void intercept(final InterceptorChain chain) {
        final PayChainContext context = (PayChainContext) chain;
        final PayContext payContext = context.getPayContext();
        final PayLoader loader = payContext.getLoader();
        ApiRequest<OrderInfo> request = PayRequestFactory.getPayOrder(payContext.getActivity(), context.getParams());

        loader.onStatusChanged(2);
        // Cleared first, so a time from an earlier request is not kept while this one is pending.
        context.orderCostTime = "";
        final long startTime = System.nanoTime();
        request.enqueue(new ApiCallback<OrderInfo>() {
            @Override
            public void onResponse(OrderInfo response) {
                // Whole milliseconds; a reply under 1 ms gives 0, which is recorded as "-1".
                long costTime = (System.nanoTime() - startTime) / 1000000;
                String costString = costTime > 0 ? String.valueOf(costTime) : "-1";
                context.orderCostTime = costString;
                loader.hideLoading();
                // Stored even for a failing or null reply, so the context's order always holds the
                // last answer.
                context.order = response;

                if (response == null || !"A00000".equals(response.code)) {
                    handleOrderResponse(response, context, costString);
                } else {
                    chain.proceed();
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                long costTime = (System.nanoTime() - startTime) / 1000000;
                String costString = costTime > 0 ? String.valueOf(costTime) : "-1";
                context.orderCostTime = costString;
                loader.hideLoading();
                String msg = e != null && e.getMessage() != null ? e.getMessage().trim() : "";
                chain.fail(PayResultBuilder.forOrderSubmit().setServerCode("ErrorResponse" + msg)
                        .setCode("ErrorResponse").setCostTime(costString)
                        .setMessage(PayMessages.getMessage(payContext, PayErrorRes.p_network_error)).build());
            }
        });
    }

    /**
     * Builds the failure for a non-success reply. A null reply becomes ResponseNull. Otherwise the
     * server code is used as both code and server code, with the server message or, when that is
     * empty, the default order error message.
     */
    private void handleOrderResponse(OrderInfo response, PayChainContext context, String costString) {
        if (response == null) {
            context.fail(PayResultBuilder.forOrderSubmit().setCode("ResponseNull")
                    .setCostTime(costString).setServerCode("ResponseNull").build());
            return;
        }

        PayResultBuilder.PayResultDraft builder = PayResultBuilder.forOrderSubmit().setServerCode(response.code)
                .setCostTime(costString).setCode(response.code);
        if (!PayStringUtils.isEmpty(response.message)) {
            builder.setMessage(response.message);
        } else {
            builder.setMessage(PayMessages.getMessage(context.getPayContext(), PayErrorRes.p_pay_getorder_error));
        }

        context.fail(builder.build());
    }

    @Override
    public void onResponse(Object result) {

    }
}
