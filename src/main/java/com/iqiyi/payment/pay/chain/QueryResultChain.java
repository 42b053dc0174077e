/*
 * Polls the server for the final state of the submitted order and proceeds the chain only when it
 * reports paid. intercept builds the check params from the stored order, shows the query loader,
 * clears pending retries and resets the counter. It then queries at once, or, with no network,
 * shows a dialog whose retry button queries and whose cancel fails. queryOrder retries through
 * retryQueryLater after 2 seconds on errors and on non-final answers, up to maxRetries extra
 * attempts. The handler, count and delay are instance state, so a new intercept drops retries
 * queued by an earlier run.
 */
package com.iqiyi.payment.pay.chain;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.iqiyi.basepay.dialog.CommonDialog;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.basepay.util.ValueParser;
import com.iqiyi.payment.R;
import com.iqiyi.payment.model.CashierPayResultInternal;
import com.iqiyi.payment.model.OrderCheckParams;
import com.iqiyi.payment.model.OrderSubmitParams;
import com.iqiyi.payment.pay.PayContext;
import com.iqiyi.payment.pay.PayInterceptor;
import com.iqiyi.payment.pay.PayInterceptor.InterceptorChain;
import com.iqiyi.payment.pay.PayLoader;
import com.iqiyi.payment.pay.PayResultBuilder;
import com.iqiyi.payment.request.OrderApi;
import com.iqiyi.payment.resource.PayQueryTips;
import com.velreren.net.http.ApiCallback;
import com.velreren.net.http.ApiRequest;

/**
 * 支付结果检查
 */

public class QueryResultChain implements PayInterceptor {
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private int retryCount = 0;
    /**
     * Static cap on retries: the first query plus up to 3 retries allows at most four requests per
     * intercept.
     */
    private static int maxRetries = 3;
    private long retryDelayMillis = 2000;

    @Override
    public void intercept(final InterceptorChain chain) {
        final CashierPayContext cashierPayContext = (CashierPayContext) chain;
        PayContext payContext = cashierPayContext.getPayContext();
        final OrderCheckParams params = buildQueryRequest(cashierPayContext);
        final PayLoader loader = payContext.getLoader();
        if (params == null) {
            chain.fail(PayResultBuilder.forQuery().setCode("QueryNull").setReportCode("QueryNull").build());
            return;
        }

        loader.onStatusChanged(4);
        mainHandler.removeCallbacksAndMessages(null);
        retryCount = 0;
        if (StringUtils.isNetAvailable(payContext.getActivity())) {
            queryOrder(chain, params);
        } else {
            showNetworkErrorDialog(payContext.getActivity(), chain, params);
        }


    }

    @Override
    public void onResponse(Object param) {

    }

    /**
     * Counts the attempt now, then queries again after the delay. If the activity is gone or
     * finishing by then, polling stops without failing the chain.
     */
    private void retryQueryLater(final InterceptorChain chain, final OrderCheckParams params) {
        retryCount++;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = ((CashierPayContext) chain).getPayContext().getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                queryOrder(chain, params);
            }
        }, retryDelayMillis);
    }

    private void queryOrder(final InterceptorChain chain, final OrderCheckParams params) {

        final CashierPayContext cashierPayContext = (CashierPayContext) chain;

        final PayLoader loader = cashierPayContext.getPayContext().getLoader();
        final ApiRequest<CashierPayResultInternal> request = OrderApi.checkOrder(params);

        // Timing covers this attempt alone, not the whole poll; for example, an answer received
        // 120 ms after the last retry was sent records "120".
        cashierPayContext.queryCostTime = "";
        final long startTime = System.nanoTime();
        request.sendRequest(new ApiCallback() {

            @Override
            public void onResponse(Object response) {
                handleResponse((CashierPayResultInternal) response);
            }

            @Override
            public void onErrorResponse(Exception ex) {
                // Errors are retried silently while the count is under the cap. The error after
                // the last retry fails, with the query tip plus "(0000)".
                if (retryCount < maxRetries) {
                    retryQueryLater(chain, params);
                } else {
                    long interval = (System.nanoTime() - startTime) / 1000000;
                    String costTime;
                    if (interval > 0) {
                        costTime = String.valueOf(interval);
                    } else {
                        costTime = "-1";
                    }
                    cashierPayContext.queryCostTime = costTime;
                    loader.hideLoading();
                    String msg = ex != null && ex.getMessage() != null ? ex.getMessage().trim() : "";
                    chain.fail(PayResultBuilder.forQuery().setCode("ErrorResponse").setMessage(PayQueryTips.queryTips + "(0000)").setCostTime(costTime).setReportCode("ErrorResponse" + msg).build());
                }
            }

            public void handleResponse(final CashierPayResultInternal response) {
                long interval = (System.nanoTime() - startTime) / 1000000;
                String costTime;
                if (interval > 0) {
                    costTime = String.valueOf(interval);
                } else {
                    costTime = "-1";
                }
                cashierPayContext.queryCostTime = costTime;

                // The raw response, even null, is stored on the context before any decision.
                cashierPayContext.setResult(response);

                if (response != null) {

                    // Paid means code "A00000" with order_status "1". An "A00000" answer with any
                    // other status fails at once without retrying. Any other code retries until
                    // retryCount reaches maxRetries, so a non-"A00000" answer to the third retry
                    // fails.
                    if ("A00000".equals(response.getCode()) && "1".equals(response.getOrder_status())) {
                        loader.hideLoading();
                        chain.proceed();
                    } else if ("A00000".equals(response.getCode()) || retryCount >= maxRetries) {
                        loader.hideLoading();
                        chain.fail(PayResultBuilder.forQuery().setCode(response.getCode()).setReportCode(response.getCode()).setCostTime(costTime).setMessage(PayQueryTips.queryTips).build());
                    } else {
                        retryQueryLater(chain, params);
                    }

                } else {
                    loader.hideLoading();
                    chain.fail(PayResultBuilder.forQuery().setCode("ResponseNull").setMessage(PayQueryTips.queryTips).setCostTime(costTime).setReportCode("ResponseNull").build());
                }

            }

        });

    }

    /**
     * Returns null when no order was stored, and intercept turns that into a "QueryNull" failure.
     * The order code uses the same priority as the pay steps. The platform comes from the submit
     * params and stays unset without them.
     */
    protected OrderCheckParams buildQueryRequest(CashierPayContext ctx) {
        if (ctx.order == null) {
            return null;
        }

        OrderCheckParams params = new OrderCheckParams();
        params.authInfo = ctx.getAuthInfo();
        params.orderCode = ctx.resolveOrderNo(ctx.order);
        params.partnerOrderNo = ctx.order.partner_order_no;
        params.partner = ctx.order.partner;
        params.payType = ctx.order.pay_type;
        params.key = ctx.order.key;
        OrderSubmitParams submitParams = ctx.getParams();
        if (submitParams != null) {
            params.platform = submitParams.platform;
        }

        return params;
    }

    /**
     * With no usable activity it fails as "NoNetwork" at once. The retry button queries without
     * rechecking the network, so an error there enters the normal retry path.
     */
    private void showNetworkErrorDialog(Activity activity, final InterceptorChain chain, final OrderCheckParams params) {

        if (activity == null || activity.isFinishing()) {
            chain.fail(PayResultBuilder.forQuery().setCode("NoNetwork").setReportCode("NoNetwork").build());
            return;
        }

        CommonDialog dialog = CommonDialog.newInstance(activity, null);
        dialog.setMessage(activity.getString(R.string.p_net_error));
        dialog.setPositiveButton(activity.getString(R.string.p_reconnet_network), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                queryOrder(chain, params);
            }
        });
        dialog.setBackground(activity.getResources().getDrawable(R.drawable.p_draw_8dp_rb_white));
        dialog.setPositiveButtonColor(ValueParser.parseColor("#ff7e00"));

        dialog.setNegativeButton(activity.getString(R.string.p_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                chain.fail(PayResultBuilder.forQuery().setCode("NoNetwork").setReportCode("NoNetwork").build());
            }
        });
        dialog.setNegativeButtonColor(activity.getResources().getColor(R.color.p_color_666666));
        dialog.show();

    }


}
