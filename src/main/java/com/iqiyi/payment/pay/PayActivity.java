package com.iqiyi.payment.pay;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.pingback.PayPingbackHelper;
import com.iqiyi.basepay.user.LoginUtils;

/**
 * One run of a pay chain: it runs the steps of its PayConfig in order, keeps what they record, and
 * ends with the callback's onSuccess once every step went on, or onFailure when one failed. The
 * run is then reported as a pingback line built from PayParams.
 *
 * @param <P> the request params the steps read
 * @param <R> the result the steps store
 */
public class PayActivity<P, R> implements PayChain, PayInterceptor.InterceptorChain {
    public String orderCostTime = "";
    public String queryCostTime = "";
    public String costTime = "";

    private final PayContext payContext;
    private final PayConfig payConfig;
    private final String payId = String.valueOf(System.currentTimeMillis());
    private P params;
    private R result;
    private String resultData = "";
    private String payStatus = "";
    private PayResultBuilder payResult;
    private PayInterceptor current;
    private PayChain.Callback callback;
    private boolean needLoading = true;
    private boolean autoFinish = true;
    private boolean enabled;

    public PayActivity(PayContext payContext) {
        this(payContext, new PayConfig());
    }

    public PayActivity(PayContext payContext, PayConfig payConfig) {
        this.payContext = payContext;
        this.payConfig = payConfig;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void pay(Object params, PayChain.Callback callback) {
        this.params = (P) params;
        this.callback = callback;
        payConfig.reset();
        if (needLoading) {
            payContext.getLoader().onStatusChanged(1);
        }
        proceed();
    }

    @Override
    public void proceed() {
        current = payConfig.next();
        if (current != null) {
            current.intercept(this);
            return;
        }
        finish(payResult);
        if (callback != null) {
            callback.onSuccess(params, result, payStatus, resultData);
        }
    }

    @Override
    public void fail(PayResultBuilder result) {
        if (result != null && result.errorInfo == null && result != payResult) {
            result.errorInfo = payResult;
        }
        finish(result);
        if (callback != null) {
            callback.onFailure(params, result);
        }
    }

    /**
     * Hands what an outside app answered (WeChat PayResp, QQ PayResponse) to the running step.
     */
    public void onResponse(Object response) {
        if (current != null) {
            current.onResponse(response);
        }
    }

    private void finish(PayResultBuilder outcome) {
        current = null;
        if (autoFinish) {
            payContext.getLoader().hideLoading();
        }
        PayParams payParams = new PayParams();
        fillParams(payParams);
        PayPingbackHelper.createBizPingback()
                .add("pay_id", payId)
                .add("scene", payParams.scene)
                .add("partner", payParams.partner)
                .add("partner_id", payParams.partnerId)
                .add("channel", payParams.channel)
                .add("device_id", payParams.deviceId)
                .add("extra", payParams.extraParam)
                .add("status", payStatus)
                .add("code", outcome != null ? outcome.getErrorCode() : "")
                .add("report_code", outcome != null ? outcome.getDetail() : "")
                .add("server_code", outcome != null ? outcome.getServerCode() : "")
                .add("step_time", outcome != null ? outcome.getCostTime() : "")
                .add("retry", outcome != null ? String.valueOf(outcome.isRetry()) : "")
                .add("order_time", orderCostTime)
                .add("query_time", queryCostTime)
                .add("cost_time", costTime)
                .send();
    }

    /**
     * Subclasses copy their request params into the report.
     */
    protected void fillParams(@NonNull PayParams params) {
    }

    public void addInterceptor(PayInterceptor interceptor) {
        payConfig.addInterceptor(interceptor);
    }

    public PayConfig getPayConfig() {
        return payConfig;
    }

    public PayContext getPayContext() {
        return payContext;
    }

    public P getParams() {
        return params;
    }

    public void setResult(R result) {
        this.result = result;
    }

    /**
     * Keeps the text an outside app answered.
     */
    public void recordResult(String resultData) {
        this.resultData = resultData;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    /**
     * Keeps the outcome of a step that went on; a later failure carries it as errorInfo.
     */
    public void setPayResult(PayResultBuilder payResult) {
        this.payResult = payResult;
    }

    public String getPayId() {
        return payId;
    }

    public String getAuthInfo() {
        return LoginUtils.getAuthCookie();
    }

    public void setNeedLoading(boolean needLoading) {
        this.needLoading = needLoading;
    }

    public void setAutoFinish(boolean autoFinish) {
        this.autoFinish = autoFinish;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static class PayParams {
        public String scene = "";
        public String deviceId = "";
        public String partnerId = "";
        public String channel = "";
        public String partner = "";
        public String extraParam = "";
    }
}
