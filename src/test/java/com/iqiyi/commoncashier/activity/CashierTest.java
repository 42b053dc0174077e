/*
 * Drives the cashier activity end to end against two local servers: a game-centre server that
 * bills through a payment server, with both base URLs handed to the app through system properties.
 * Each test signs a user in through PassportManager and opens the cashier from the VIP page, the
 * router or a built intent. It then alternately idles the main looper and sleeps so that server
 * replies can land, and asserts on the shown text, the toasts and the requests the payment server
 * recorded. The host's pay configuration is saved in setUp and restored in tearDown, because
 * startAsTablet replaces it.
 */
package com.iqiyi.commoncashier.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloud.game.cloudgame.activity.CloudGameVipActivity;
import com.cloud.game.cloudgame.config.ApiConfig;
import com.cloud.game.cloudgame.pay.PayAccountHandler;
import com.cloud.game.cloudgame.pay.PayPlatformHandler;
import com.cloud.game.stub.GameCenterServer;
import com.iqiyi.basepay.a.PayConfig;
import com.iqiyi.basepay.a.PayManager;
import com.iqiyi.basepay.api.config.PayServers;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.payment.resource.PayQueryTips;
import com.iqiyi.payment.stub.PayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.velreren.video.router.router.ActivityRouter;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CashierTest {
    private GameCenterServer gameCenter;
    private PayServer payServer;
    /**
     * This is the pay configuration the app started with. tearDown re-inits PayManager with it so
     * that the pad platform set by startAsTablet does not leak into later tests.
     */
    private PayConfig hostConfig;

    @Before
    public void setUp() throws Exception {
        hostConfig = PayManager.getInstance().getConfig();
        // Each test starts with an empty, signed-out user; signIn replaces it where a login is
        // needed.
        PassportManager.setCurrentUser(new UserInfo());
        gameCenter = new GameCenterServer();
        gameCenter.start();
        payServer = new PayServer();
        payServer.start();
        // Links the game-centre server to the payment server for billing, so orders placed from
        // the VIP page can be queried by the cashier.
        gameCenter.billWith(payServer);
        // The properties are set before any screen is built, so the app reads the local URLs.
        System.setProperty(ApiConfig.BASE_URL_PROPERTY, gameCenter.baseUrl());
        System.setProperty(PayServers.BASE_PROPERTY, payServer.rootUrl());
    }

    @After
    public void tearDown() {
        // Re-initialising with the saved configuration undoes startAsTablet.
        PayManager.getInstance().init(RuntimeEnvironment.getApplication(), hostConfig);
        PassportManager.setCurrentUser(new UserInfo());
        // Clearing the user and the properties keeps state from spreading to other tests in the
        // same JVM.
        System.clearProperty(ApiConfig.BASE_URL_PROPERTY);
        System.clearProperty(PayServers.BASE_PROPERTY);
        gameCenter.stop();
        payServer.stop();
    }

    @Test
    public void theVipPagesPayButtonOpensTheCashierWhosePaymentStaysUnpaid() throws Exception {
        signIn();
        Activity vip = Robolectric.buildActivity(CloudGameVipActivity.class).setup().get();
        // The month-card label showing means the VIP page's plan data has loaded.
        waitFor(vip, "月卡");
        vip.findViewById(com.cloud.game.app.yungame.R.id.btn_vip_pay_commit).performClick();
        Intent cashierIntent = null;
        // Polls up to 100 rounds, each with 100 ms of looper time and a 50 ms sleep, until the pay
        // button starts an activity. The sleep gives the server threads time to answer.
        for (int i = 0; i < 100 && cashierIntent == null; i++) {
            idle();
            cashierIntent = shadowOf(vip).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull("the pay button opened nothing", cashierIntent);
        assertEquals(QYCommonPayActivity.class.getName(), cashierIntent.getComponent().getClassName());

        // The captured intent is replayed to build the cashier, because Robolectric only records
        // started activities.
        Activity cashier = Robolectric.buildActivity(QYCommonPayActivity.class, cashierIntent).setup().get();
        waitFor(cashier, "支付宝");
        // The month card's price, 30 yuan, as the game centre placed the order at billing.
        assertEquals("30", ((TextView) cashier.findViewById(com.iqiyi.commoncashier.R.id.priceTitle)).getText().toString());
        cashier.findViewById(com.iqiyi.commoncashier.R.id.submitButton).performClick();
        // Waits up to 200 rounds for any toast; the expected toast is the unpaid result of the
        // order check.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            idle();
            Thread.sleep(50);
        }

        // The billing stand-in holds the order unpaid: the cashier says so and stays open.
        assertEquals(PayQueryTips.queryTips, ShadowToast.getTextOfLatestToast());
        assertFalse(cashier.isFinishing());
        // The request log must include an order check, which proves the cashier asked for the
        // payment state.
        List<String> asked = payServer.requests();
        assertTrue(asked.toString(), asked.toString().contains("/cashier/order/check"));
    }

    @Test
    public void theRoutersCashierRouteOpensTheCashierForTheOrderItNames() throws Exception {
        signIn();
        // The amount is in hundredths: 1500 shows as 15 in the price title, just as 3000 shows as
        // 30.
        payServer.placeOrder("order3", 1500);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The route's nested biz_params carry the cashier query string, with type common, partner
        // cloudgame and order number order3.
        ActivityRouter.getInstance().start(from, "{\"biz_id\":\"101\",\"biz_plugin\":\"qiyipay\",\"biz_params\":"
                + "{\"biz_params\":\"cashierType=common&partner=cloudgame&partner_order_no=order3\"}}");

        // The router only records the start; the next started activity is the intent it built for
        // the cashier.
        Activity cashier = Robolectric.buildActivity(QYCommonPayActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        waitFor(cashier, "支付宝");
        assertEquals("15", ((TextView) cashier.findViewById(com.iqiyi.commoncashier.R.id.priceTitle)).getText().toString());
    }

    @Test
    public void aQqWalletPaymentEndsWithQqsAnswerAndStaysUnpaid() throws Exception {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo qq = new PackageInfo();
        // Registers the wallet app's package with the shadow package manager before the cashier
        // opens, so the wallet option can be shown.
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        payServer.placeOrder("order4", 3000);
        Activity cashier = Robolectric.buildActivity(QYCommonPayActivity.class,
                cashierIntent("iqiyi://mobile/payment?cashierType=common&partner=cloudgame&partner_order_no=order4")).setup().get();
        waitFor(cashier, "QQ钱包");
        click(cashier.getWindow().getDecorView(), "QQ钱包");
        cashier.findViewById(com.iqiyi.commoncashier.R.id.submitButton).performClick();
        // The outgoing payment intent is read from the application's shadow, polled for up to 100
        // rounds.
        Intent answer = null;
        for (int i = 0; i < 100 && answer == null; i++) {
            idle();
            answer = shadowOf(app).getNextStartedActivity();
            Thread.sleep(50);
        }

        // QQ answers on the callback scheme the payment sent; its page hands the answer on
        assertEquals("com.cloud.game.app.qwallet", answer.getScheme());
        // Resolving the answer through the package manager shows which manifest activity handles
        // the callback scheme.
        String page = app.getPackageManager().resolveActivity(answer, 0).activityInfo.name;
        assertEquals(com.iqiyi.payment.qq.QqPayCallbackActivity.class.getName(), page);
        // Building the callback activity with the answer runs its handling, which is expected to
        // end in the order-check toast.
        Robolectric.buildActivity(com.iqiyi.payment.qq.QqPayCallbackActivity.class, answer).setup();
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            idle();
            Thread.sleep(50);
        }
        assertEquals(PayQueryTips.queryTips, ShadowToast.getTextOfLatestToast());
        assertTrue(payServer.requests().toString(), payServer.requests().toString().contains("/cashier/order/check"));
    }

    @Test
    public void theCashiersPingbacksReachTheCollector() throws Exception {
        // Points the pingback collector at the payment server so that pingbacks land in its
        // request log. The finally block clears the property even when an assertion fails.
        System.setProperty("pingback.collector.base", payServer.rootUrl());
        try {
            signIn();
            payServer.placeOrder("order5", 3000);
            Activity cashier = Robolectric.buildActivity(QYCommonPayActivity.class,
                    cashierIntent("iqiyi://mobile/payment?cashierType=common&partner=cloudgame&partner_order_no=order5")).setup().get();
            waitFor(cashier, "支付宝");
            // This loop only sleeps, without idling the looper, while it waits for a request
            // carrying rpage=common_cashier.
            for (int i = 0; i < 100 && !payServer.requests().toString().contains("rpage=common_cashier"); i++) {
                Thread.sleep(50);
            }
            // The regex needs an /act request whose recorded parameters, all inside one brace
            // pair, include t=22, rpage=common_cashier and bstp=55_1_2 next to one another in that
            // order.
            assertTrue(payServer.requests().toString(), payServer.requests().toString()
                    .matches(".*/act \\{[^}]*t=22, rpage=common_cashier, bstp=55_1_2.*"));
        } finally {
            System.clearProperty("pingback.collector.base");
        }
    }

    @Test
    public void theQidouRechargeCashierOffersTheServersAmountsAndStaysUnpaid() throws Exception {
        signIn();
        Activity cashier = Robolectric.buildActivity(QYCommonPayActivity.class,
                cashierIntent("iqiyi://mobile/payment?cashierType=qidou&partner=qidou&partner_order_no=qd1")).setup().get();
        // The text 3000 appearing means the server's recharge amounts have been rendered.
        waitFor(cashier, "3000");
        cashier.findViewById(com.iqiyi.commoncashier.R.id.txt_submit).performClick();
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            idle();
            Thread.sleep(50);
        }

        assertEquals(PayQueryTips.queryTips, ShadowToast.getTextOfLatestToast());
        // The submit runs with the default selection. The trailing comma in the amount pattern
        // below keeps values such as 6000 from matching amount=600.
        assertTrue(payServer.requests().toString().contains("pay_type=ALIPAYEASY"));
        assertTrue(payServer.requests().toString(), payServer.requests().toString().matches(".*/cashier/order/submit \\{[^}]*amount=600,.*"));
    }

    @Test
    public void aLargeQidouRechargeAsksForTheRealNameCheckFirstAndStaysUnpaid() throws Exception {
        signIn();
        Activity cashier = Robolectric.buildActivity(QYCommonPayActivity.class,
                cashierIntent("iqiyi://mobile/payment?cashierType=qidou&partner=qidou&partner_order_no=qd4")).setup().get();
        waitFor(cashier, "9800");
        // Picks the 9800 amount; the submit for it is expected to show the real-name form before
        // any order goes out.
        click(cashier.getWindow().getDecorView(), "9800");
        cashier.findViewById(com.iqiyi.commoncashier.R.id.txt_submit).performClick();
        View check = cashier.findViewById(com.iqiyi.commoncashier.R.id.idnoview);
        // Polls until the id form (idnoview) becomes visible.
        for (int i = 0; i < 100 && check.getVisibility() != View.VISIBLE; i++) {
            idle();
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, check.getVisibility());
        ((TextView) check.findViewById(com.iqiyi.commoncashier.R.id.name_edit)).setText("李雷");
        ((TextView) check.findViewById(com.iqiyi.commoncashier.R.id.identification_edit)).setText("11010119900307123X");
        check.findViewById(com.iqiyi.commoncashier.R.id.check_next_btn).performClick();
        // Unlike the other loops, this one waits for the query-tips text itself rather than for
        // any toast.
        for (int i = 0; i < 200 && !PayQueryTips.queryTips.equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle();
            Thread.sleep(50);
        }

        // The check passed, the order went again and the billing stand-in holds it unpaid.
        assertEquals(PayQueryTips.queryTips, ShadowToast.getTextOfLatestToast());
        // The regex demands an order of requests: a minorCertCheck carrying the entered id number,
        // followed later by an order submit for amount 9800.
        assertTrue(payServer.requests().toString(), payServer.requests().toString()
                .matches(".*/cashier/minorCertCheck \\{[^}]*idNo=11010119900307123X.*/cashier/order/submit \\{[^}]*amount=9800,.*"));
    }

    /** Clicks the first shown view, or the clickable parent, of the text. */
    private static boolean click(View view, String text) {
        // A hidden view and its whole subtree are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // contains is used, so a longer label that includes the text also matches; the first match
        // in depth-first order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            View target = view;
            // Climbs to the nearest clickable ancestor; if there is none, performClick runs on the
            // topmost View reached.
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            return target.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void anOrderTheTestPaidEndsOnTheResultPage() throws Exception {
        signIn();
        payServer.placeOrder("order2", 3000);
        // payFor marks order2 as paid before the cashier opens, so the submit ends on the success
        // page instead of the unpaid toast.
        payServer.payFor("order2");
        Activity cashier = Robolectric.buildActivity(QYCommonPayActivity.class,
                cashierIntent("iqiyi://mobile/payment?cashierType=common&partner=cloudgame&partner_order_no=order2")).setup().get();
        waitFor(cashier, "支付宝");
        cashier.findViewById(com.iqiyi.commoncashier.R.id.submitButton).performClick();

        waitFor(cashier, "支付成功");
    }

    @Test
    public void aPhoneBillRechargeTakesTheSmsCodeAndStaysUnpaid() throws Exception {
        signIn();
        Activity cashier = Robolectric.buildActivity(QYCommonPayActivity.class,
                cashierIntent("iqiyi://mobile/payment?cashierType=tel_qidou&partner=qidou&partner_order_no=qd2")).setup().get();
        waitFor(cashier, "3000");
        ((TextView) cashier.findViewById(com.iqiyi.commoncashier.R.id.qd_phone_pay_tel_et)).setText("13800000003");
        cashier.findViewById(com.iqiyi.commoncashier.R.id.txt_phone_submit).performClick();
        // The phone number appearing again means the SMS-code step is on screen.
        waitFor(cashier, "13800000003");
        ((TextView) cashier.findViewById(com.iqiyi.commoncashier.R.id.editView)).setText("123456");
        cashier.findViewById(com.iqiyi.commoncashier.R.id.submitBtn).performClick();
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            idle();
            Thread.sleep(50);
        }

        // The verify request must carry the server's order number MO1001 and the code 123456 side
        // by side in its parameters.
        assertEquals("话费支付未完成", ShadowToast.getTextOfLatestToast());
        assertTrue(payServer.requests().toString(), payServer.requests().toString()
                .matches(".*/recharge/verifyCode.action \\{[^}]*partner_order_no=MO1001, verify_code=123456.*"));
    }

    @Test
    public void onATabletTheCashierShowsTheOrderAndPollsItUnpaid() throws Exception {
        // Must run after setUp has saved hostConfig, so that tearDown can restore it.
        startAsTablet();
        signIn();
        payServer.placeOrder("pad1", 3000);
        ActivityController<QYCommonPayActivity> screen = Robolectric.buildActivity(QYCommonPayActivity.class,
                cashierIntent("iqiyi://mobile/payment?cashierType=common&partner=cloudgame&partner_order_no=pad1")).setup();
        Activity cashier = screen.get();
        waitFor(cashier, "订单号：pad1");
        for (int i = 0; i < 100 && !payServer.requests().toString().contains("/cashier/order/query"); i++) {
            idle();
            Thread.sleep(50);
        }

        assertTrue(payServer.requests().toString(), payServer.requests().toString().contains("/cashier/order/query"));
        assertFalse(cashier.isFinishing());
        // Its poll timer ends with the screen, not in a later test.
        screen.pause().stop().destroy();
    }

    @Test
    public void onATabletTheQidouRechargeShowsAQrCodeAndPollsItUnpaid() throws Exception {
        startAsTablet();
        signIn();
        ActivityController<QYCommonPayActivity> screen = Robolectric.buildActivity(QYCommonPayActivity.class,
                cashierIntent("iqiyi://mobile/payment?cashierType=qidou&partner=qidou&partner_order_no=qd3")).setup();
        Activity cashier = screen.get();
        waitFor(cashier, "9800");
        for (int i = 0; i < 100 && !payServer.requests().toString().contains("/order/status.action"); i++) {
            idle();
            Thread.sleep(50);
        }

        assertTrue(payServer.requests().toString(), payServer.requests().toString().contains("/order/status.action"));
        assertFalse(cashier.isFinishing());
        // Its poll timer ends with the screen, not in a later test.
        screen.pause().stop().destroy();
    }

    @Test
    public void withoutLoginTheCashierCloses() {
        Activity cashier = Robolectric.buildActivity(QYCommonPayActivity.class,
                cashierIntent("iqiyi://mobile/payment?cashierType=common&partner=cloudgame&partner_order_no=order1")).setup().get();

        // Without a logged-in user the cashier finishes at once, toasts a login prompt and sends
        // no request, so the log prints as empty brackets.
        assertTrue(cashier.isFinishing());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", payServer.requests().toString());
    }

    /** A tablet host hands the billing library a platform that says it is a pad. */
    private static void startAsTablet() {
        Application app = RuntimeEnvironment.getApplication();
        // Keeps the real account handler and overrides only isPad.
        PayManager.getInstance().init(app, new PayConfig.Builder().account(new PayAccountHandler(app)).platform(new PayPlatformHandler(app) {
            @Override
            public boolean isPad() {
                return true;
            }
        }).build());
    }

    /** As the pay module opens the cashier (com.iqiyi.pay.PayModule). */
    private static Intent cashierIntent(String uri) {
        // ACTION_VIEW carries the payment URI as data; setClass pins the cashier activity so no
        // intent resolution is needed.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setClass(RuntimeEnvironment.getApplication(), QYCommonPayActivity.class);
        return intent;
    }

    private static void signIn() {
        // A user id, the qencry cookie and LOGIN status together make the signed-in user these
        // tests need.
        UserInfo user = new UserInfo();
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.setUserId("1001");
        response.cookie_qencry = "cookie";
        user.setLoginResponse(response);
        user.setUserStatus(UserInfo.UserStatus.LOGIN);
        PassportManager.setCurrentUser(user);
    }

    /** Runs the main looper 100 ms on (the cashier asks its server 200 ms after it shows). */
    private static void idle() {
        // idleFor advances the looper clock, so posts delayed by up to 100 ms run; two calls reach
        // the 200 ms first request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitFor(Activity activity, String text) throws InterruptedException {
        // Runs up to 100 rounds of 100 ms looper time plus a 50 ms sleep, about 5 s of wall time.
        // It then fails with the screen's visible text and the latest toast.
        for (int i = 0; i < 100; i++) {
            idle();
            if (text(activity.getWindow().getDecorView()).contains(text)) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no \"" + text + "\" in: " + text(activity.getWindow().getDecorView()) + " " + ShadowToast.getTextOfLatestToast());
    }

    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        // Only visible views count, and an invisible parent hides its whole subtree; each TextView
        // adds its text followed by a newline.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(text(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }
}
