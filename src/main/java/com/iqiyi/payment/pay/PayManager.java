package com.iqiyi.payment.pay;

import android.app.Activity;

import com.iqiyi.payment.chain.DefaultPayChainFactory;
import com.iqiyi.payment.chain.ExtendedPayChainFactory;

/**
 * Runs one payment at a time for a cashier page: builds the chain of the pay type and hands it
 * what outside apps answer.
 */
public class PayManager {
    private final PayChainFactory[] factories;
    private PayActivity<?, ?> running;
    /** The manager whose payment went out last: QQ's answer comes through a page of its own. */
    private static PayManager current;

    private PayManager(PayChainFactory... factories) {
        this.factories = factories;
    }

    /**
     * Type 2 builds the numbered pay types through ExtendedPayChainFactory and the named ones
     * (ALIPAY..., WECHATAPPV3, CARDPAY, QQWALLETAPP) through DefaultPayChainFactory; any other
     * type only the named ones.
     */
    public static PayManager create(int type, Activity activity, PayLoader loader) {
        PayContext payContext = new PayContext(activity, loader);
        if (type == 2) {
            return new PayManager(new ExtendedPayChainFactory(payContext), new DefaultPayChainFactory(payContext));
        }
        return new PayManager(new DefaultPayChainFactory(payContext));
    }

    /**
     * Drops the payment still running, so that its late answers reach nothing.
     */
    public static void reset(PayManager payManager) {
        if (payManager != null) {
            payManager.running = null;
        }
    }

    public void pay(String payType, Object params, PayChain.Callback callback) {
        PayChain chain = null;
        for (PayChainFactory factory : factories) {
            chain = factory.createChain(payType);
            if (chain != null) {
                break;
            }
        }
        if (chain == null) {
            callback.onFailure(params, PayResultBuilder.failure().setReportCode("PayTypeUnknown").build());
            return;
        }
        running = (PayActivity<?, ?>) chain;
        current = this;
        chain.pay(params, callback);
    }

    /**
     * Hands an outside app's answer (WeChat PayResp, QQ PayResponse) to the running payment.
     */
    public void onResponse(Object response) {
        if (running != null) {
            running.onResponse(response);
        }
    }

    /**
     * Called when the page comes back: a step still waiting for an outside app that gave no
     * answer goes on with none.
     */
    public void checkPending() {
        onResponse(null);
    }

    /** Hands QQ wallet's answer, which its callback page received, to the payment waiting for it. */
    public static void onQqResponse(Object response) {
        if (current != null) {
            current.onResponse(response);
        }
    }

    public void release() {
        running = null;
        if (current == this) {
            current = null;
        }
    }
}
