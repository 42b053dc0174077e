/*
 * Chain context for the pay flow: a PayActivity whose config is a PayRouter holding named
 * interceptor lists. Setup code registers interceptors under "sign", "no_sign" or a channel name,
 * and a pay type interceptor later selects one list at run time. It also carries the pay scene and
 * the order fetched by OrderQueryInterceptor. It adds scene, device id, partner id and channel to
 * the pay parameters.
 */
package com.iqiyi.payment.pay.chain2;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.core.config.DeviceInfo;
import com.iqiyi.payment.model.DopayParams;
import com.iqiyi.payment.model.OrderInfo;
import com.iqiyi.payment.pay.PayActivity;
import com.iqiyi.payment.pay.PayConfig;
import com.iqiyi.payment.pay.PayContext;
import com.iqiyi.payment.pay.PayInterceptor;
import com.iqiyi.payment.pay.PayOrderResult;
import com.iqiyi.payment.pay.PayRouter;

public class PayChainContext extends PayActivity<DopayParams, PayOrderResult> {

    public String payScene;
    public OrderInfo order;

    @Override
    public PayConfig getPayConfig() {
        // Goes through getConfig, which calls super.getPayConfig and so does not call this
        // override again.
        return getConfig();
    }

    public PayChainContext(PayContext context, String payScene) {
        super(context, new PayRouter());
        this.payScene = payScene;
        setAutoFinish(false);
    }

    public PayRouter getConfig() {
        // The cast holds because the constructor passes a PayRouter to the parent.
        return (PayRouter) super.getPayConfig();
    }

    public void selectSign() {
        getConfig().select("sign");
    }

    public void selectNoSign() {
        getConfig().select("no_sign");
    }

    public void selectChannel(String channel) {
        getConfig().select(channel);
    }

    public void addSignInterceptor(PayInterceptor interceptor) {
        addInterceptor("sign", interceptor);
    }

    public void addNoSignInterceptor(PayInterceptor interceptor) {
        addInterceptor("no_sign", interceptor);
    }

    public void addInterceptor(String payType, PayInterceptor interceptor) {
        getConfig().addInterceptor(payType, interceptor);
    }

    @Override
    protected void fillParams(@NonNull PayParams params) {
        super.fillParams(params);
        DopayParams payParams = getParams();
        // Without DopayParams only the fields filled by the parent are set.
        if (payParams == null) return;
        params.scene = payParams.scene;
        params.deviceId = DeviceInfo.getDeviceId();
        params.partnerId = payParams.partnerId;
        params.channel = payParams.channel;
    }
}
