/*
 * Exercises the payment chain against a local PayServer in three ways. PayManager runs a pay
 * type's steps, PayFlowController runs the wallet flow, and PayChainContext picks between sign and
 * no-sign interceptor groups by card pay type. setUp installs a blank passport user, starts the
 * server and points PayServers.BASE_PROPERTY at it; tearDown undoes all three, so no login or URL
 * leaks into the next test. Callbacks append to the shared events list, and waitForEvent idles the
 * main looper until the first entry arrives. server.requests() lists the paths and parameters the
 * server received, which tests match after the outcome.
 */
package com.iqiyi.payment.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.iqiyi.basepay.api.config.PayServers;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.payment.flow.PayCallback;
import com.iqiyi.payment.flow.PayFlowController;
import com.iqiyi.payment.model.OrderInfo;
import com.iqiyi.payment.model.OrderSubmitParams;
import com.iqiyi.payment.pay.chain2.CardPayTypeInterceptor;
import com.iqiyi.payment.pay.chain2.PayChainContext;
import com.iqiyi.payment.stub.PayServer;

import org.junit.After;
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
    /**
     * Shared by Recorder, Step and the inline callbacks. runCardChain returns this same list, so
     * callers clear it between runs.
     */
    private final List<String> events = new ArrayList<>();
    private PayServer server;

    @Before
    public void setUp() throws Exception {
        // A blank UserInfo is what the login-check test runs with, and that test expects failure 1
        // NotLogin.
        PassportManager.setCurrentUser(new UserInfo());
        server = new PayServer();
        server.start();
        // Set as a system property; tearDown clears it so later tests do not reach a stopped
        // server.
        System.setProperty(PayServers.BASE_PROPERTY, server.rootUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        PassportManager.setCurrentUser(new UserInfo());
        System.clearProperty(PayServers.BASE_PROPERTY);
        server.stop();
    }

    @Test
    public void payWithoutLoginStopsAtTheLoginCheck() {
        // The assertions follow without any wait: the failure is expected synchronously, with no
        // request reaching the server.
        PayManager payManager = PayManager.create(2, activity, new Loader());
        payManager.pay("ALIPAYEASY", order("ALIPAYEASY"), new Recorder());

        assertEquals("[failure 1 NotLogin]", events.toString());
        assertEquals("[]", server.requests().toString());
    }

    @Test
    public void anAlipayPaymentTheBillingServerHoldsUnpaidEndsInFailure() throws Exception {
        signIn();
        PayManager payManager = PayManager.create(2, activity, new Loader());
        payManager.pay("ALIPAYEASY", order("ALIPAYEASY"), new Recorder());
        waitForEvent();

        assertEquals("[failure 4 A00000]", events.toString());
        // The order went to the server, Alipay's answer (not paid) was reported, the order was
        // asked after and is held unpaid.
        for (int i = 0; i < 40 && server.requests().size() < 3; i++) {
            Thread.sleep(50);
        }
        // The loop above allows up to 40 more rounds of 50 ms for at least three requests, since
        // the outcome can arrive before the server has logged every call. The first request is
        // expected to be the order submit.
        List<String> asked = server.requests();
        assertTrue(asked.get(0), asked.get(0).startsWith("/cashier/order/submit"));
        // The [^}]* part keeps the match inside a single request's parameter braces, so
        // order_code=PO1001 must belong to the check request itself.
        assertTrue(asked.toString(), asked.toString().matches(".*/cashier/order/check \\{[^}]*order_code=PO1001.*"));
        assertTrue(asked.toString(), asked.toString().matches(".*/cashier/errorCode \\{[^}]*order_code=PO1001.*"));
    }

    @Test
    public void theWalletFlowFailsAtTheOrderWhenTheServerRefusesIt() throws Exception {
        final List<String> flowEvents = new ArrayList<>();
        // Runs without signIn; the test expects result code 2 with error code Q00304 from the
        // order step.
        new PayFlowController().pay(activity, order("MONEY_PLUS_PAY"), new PayCallback() {
            @Override
            public void onSuccess(Object result) {
                flowEvents.add("success");
            }

            @Override
            public void onFailure(PayResultBuilder error) {
                flowEvents.add("failure " + error.getResultCode() + " " + error.getErrorCode());
            }

            @Override
            public void onAction(String code, String message, PayAction callback) {
                flowEvents.add(code);
            }
        });
        // Idles the main looper before each 50 ms sleep, at most 100 times, so callbacks posted to
        // it can run.
        for (int i = 0; i < 100 && flowEvents.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals("[failure 2 Q00304]", flowEvents.toString());
    }

    @Test
    public void aNumberedPayTypeTakesTheCashiersOrderToDopayAndStaysUnpaid() throws Exception {
        signIn();
        PayManager payManager = PayManager.create(2, activity, new Loader());
        // Uses a numbered pay type instead of a channel name. The regex below expects dopay.action
        // with payType=32 and amount=1500, taken from order().
        payManager.pay("32", order("32"), new PayChain.Callback() {
            @Override
            public void onSuccess(Object params, Object result, String code, String message) {
                events.add("success");
            }

            @Override
            public void onFailure(Object params, PayResultBuilder result) {
                events.add(result.getErrorCode() + " " + result.getErrorMessage());
            }
        });
        waitForEvent();

        assertEquals("[Q00367 支付未完成]", events.toString());
        assertTrue(server.requests().toString(),
                server.requests().toString().matches(".*/pay/dopay.action \\{[^}]*payType=32, amount=1500.*"));
    }

    /**
     * Every test uses the same partner, partner order number and amount "1500"; only payType
     * varies.
     */
    private static OrderSubmitParams order(String payType) {
        OrderSubmitParams params = new OrderSubmitParams();
        params.payType = payType;
        params.partner = "cloud_game";
        params.partnerOrderNo = "VIP20261216";
        params.amount = "1500";
        return params;
    }

    /**
     * Installs a user with status LOGIN, user id 1001 and a cookie through PassportManager;
     * tearDown replaces it with a blank user again.
     */
    private static void signIn() {
        UserInfo user = new UserInfo();
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.setUserId("1001");
        response.cookie_qencry = "cookie";
        user.setLoginResponse(response);
        user.setUserStatus(UserInfo.UserStatus.LOGIN);
        PassportManager.setCurrentUser(user);
    }

    /**
     * Up to 200 rounds of 50 ms (about 10 s). It ends early on the first event and never fails by
     * itself.
     */
    private void waitForEvent() throws InterruptedException {
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void cardPayTypeSelectsTheSignOrNoSignGroup() {
        // Pay type 84 is expected to run the sign group, 49 the no-sign group, each followed by
        // success. Pay type 7 runs neither group and fails with a null result.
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
        // Passes null params; Recorder adds the outcome after any entries from the Step
        // interceptors.
        chain.pay(null, new Recorder());
        return events;
    }

    /**
     * Records its name and then calls chain.proceed(), so the interceptors after it still run and
     * the callback can report success.
     */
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
            // A null PayResultBuilder is recorded as "failure null", which is what pay type 7 is
            // expected to produce.
            events.add(result == null ? "failure null"
                    : "failure " + result.getResultCode() + " " + result.getDetail());
        }
    }

    /**
     * A PayLoader with no host activity and no-op callbacks; interceptBack returns false.
     */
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
