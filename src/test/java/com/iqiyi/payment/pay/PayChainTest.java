package com.iqiyi.payment.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.iqiyi.basepay.core.BasePayContext;
import com.iqiyi.payment.model.OrderInfo;
import com.iqiyi.payment.model.OrderSubmitParams;
import com.iqiyi.payment.pay.chain2.CardPayTypeInterceptor;
import com.iqiyi.payment.pay.chain2.PayChainContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayChainTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        BasePayContext.getInstance().config = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void payWithoutLoginStopsAtTheLoginCheck() {
        PayManager payManager = PayManager.create(2, activity, new Loader());
        payManager.pay("ALIPAYEASY", new OrderSubmitParams(), new Recorder());

        assertEquals("[failure 1 NotLogin]", events.toString());
    }

    @Test
    public void cardPayTypeSelectsTheSignOrNoSignGroup() {
        assertEquals("[sign, success]", runCardChain("84").toString());
        events.clear();
        assertEquals("[no_sign, success]", runCardChain("49").toString());
        events.clear();
        assertEquals("[failure null]", runCardChain("7").toString());
    }

    private List<String> runCardChain(String payType) {
        PayChainContext chain = new PayChainContext(new PayContext(activity, new Loader()), "alisecure");
        chain.order = new OrderInfo();
        chain.order.payType = payType;
        chain.addInterceptor(new CardPayTypeInterceptor());
        chain.addSignInterceptor(new Step("sign"));
        chain.addNoSignInterceptor(new Step("no_sign"));
        chain.pay(null, new Recorder());
        return events;
    }

    private class Step implements PayInterceptor {
        private final String name;

        Step(String name) {
            this.name = name;
        }

        @Override
        public void intercept(InterceptorChain chain) {
            events.add(name);
            chain.proceed();
        }

        @Override
        public void onResponse(Object result) {
        }
    }

    private class Recorder implements PayChain.Callback {
        @Override
        public void onSuccess(Object params, Object result, String code, String message) {
            events.add("success");
        }

        @Override
        public void onFailure(Object params, PayResultBuilder result) {
            events.add(result == null ? "failure null"
                    : "failure " + result.getResultCode() + " " + result.getDetail());
        }
    }

    private static class Loader implements PayLoader {
        @Override
        public Activity getHostActivity() {
            return null;
        }

        @Override
        public void onStatusChanged(int status) {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void onAction(String action, String data, PayAction callback) {
        }

        @Override
        public boolean interceptBack() {
            return false;
        }
    }
}
