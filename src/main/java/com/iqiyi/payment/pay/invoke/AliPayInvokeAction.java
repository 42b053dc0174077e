/*
 * Runs an Alipay PayTask.payV2 call for an order string supplied by a subclass and turns the
 * returned status into a chain decision. intercept checks the order string, stores the chain in
 * currentAction, and starts a worker thread so the SDK call runs off the main thread. The worker
 * posts an AliPayResult to ResultHandler on the main looper, which calls handleResult. Subclasses
 * can hook onPayStarted, called right after the thread starts, and onResult, called after the
 * chain decision.
 */
package com.iqiyi.payment.pay.invoke;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.payment.alipay.AliPayResult;
import com.iqiyi.payment.pay.PayActivity;
import com.iqiyi.payment.pay.PayContext;
import com.iqiyi.payment.pay.PayInterceptor;
import com.iqiyi.payment.pay.PayInterceptor.InterceptorChain;
import com.iqiyi.payment.pay.PayResultBuilder;

import java.lang.ref.WeakReference;
import java.util.Map;

abstract public class AliPayInvokeAction implements PayInterceptor {
    /**
     * Overwritten by every intercept call; handleResult always acts on the most recent chain, so a
     * second intercept before a result arrives redirects the earlier result.
     */
    private InterceptorChain currentAction;
    /**
     * The handler holds only a weak reference back to this action, so a result that arrives after
     * the action has been collected is dropped without touching the chain.
     */
    private Handler handler = new ResultHandler(this);

    protected abstract String getOrderString(InterceptorChain chain);

    @Override
    public void intercept(InterceptorChain chain) {
        final PayActivity activity = (PayActivity) chain;
        currentAction = chain;
        final String orderString = getOrderString(chain);
        if (StringUtils.isEmpty(orderString)) {
            chain.fail(PayResultBuilder.builder().setReportCode("OrderContentNull").build());
            return;
        }

        final PayContext payContext = activity.getPayContext();
        if (payContext.getContext() != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> result = new PayTask(payContext.getActivity()).payV2(orderString, true);
                    AliPayResult aliPayResult = new AliPayResult(result);
                    // The raw result map is recorded on the activity from the worker thread,
                    // before the message is posted.
                    activity.recordResult(result.toString());
                    Message msg = handler.obtainMessage();
                    msg.obj = aliPayResult;
                    msg.sendToTarget();
                    PayLog.log("AliInvokeAction", "aliFastPay return str:", result);
                }
            }, "AliInvokeAction").start();
            onPayStarted(chain);
        } else {
            chain.fail(PayResultBuilder.builder().setReportCode("ActivityNull").build());
        }
    }

    @Override
    public void onResponse(Object params) {

    }

    protected void onPayStarted(InterceptorChain chain) {

    }

    private void handleResult(String resultStatus, String resultMsg) {
        if (currentAction instanceof PayActivity) {
            ((PayActivity) this.currentAction).setPayStatus(resultStatus);
        }
        // Any status other than "9000" is stored as the pay result, with the status as both code
        // and report code. Example: "6001" also fails the chain with retry enabled, while "4000"
        // is stored and then the chain proceeds.
        if (!resultStatus.equals("9000")) {
            if (currentAction instanceof PayActivity) {
                ((PayActivity) this.currentAction).setPayResult(PayResultBuilder.builder().setReportCode(resultStatus).setCode(resultStatus).build());
            }
            if ("6001".equals(resultStatus)) {
                currentAction.fail(PayResultBuilder.builder().setCode(resultStatus).setMessage(resultMsg).setRetry(true).build());
            } else {
                currentAction.proceed();
            }
        } else {
            currentAction.proceed();
        }

        // Runs for every status, after proceed or fail has already been called.
        onResult(currentAction, resultStatus, resultMsg);
    }

    protected void onResult(InterceptorChain chain, String resultStatus, String resultStr) {

    }

    private static class ResultHandler extends Handler {
        WeakReference<AliPayInvokeAction> activityRef;

        public ResultHandler(AliPayInvokeAction activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (activityRef.get() != null) {
                // Empty defaults mean a message without an AliPayResult reaches handleResult with
                // status "". That status is neither "9000" nor "6001", so it is stored as the
                // result and the chain proceeds.
                String resultStatus = "";
                String resultStr = "";

                if (msg != null && msg.obj != null) {
                    AliPayResult aliPayResult = (AliPayResult) msg.obj;
                    resultStatus = aliPayResult.getResultStatus();
                    resultStr = aliPayResult.getResultMemo();
                }
                activityRef.get().handleResult(resultStatus, resultStr);
            }

        }
    }

}
