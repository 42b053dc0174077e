package com.iqiyi.commoncashier.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloud.game.cloudgame.activity.CloudGameVipActivity;
import com.cloud.game.cloudgame.config.ApiConfig;
import com.cloud.game.stub.GameCenterServer;
import com.iqiyi.basepay.api.config.PayServers;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.payment.stub.PayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CashierTest {
    private GameCenterServer gameCenter;
    private PayServer payServer;

    @Before
    public void setUp() throws Exception {
        PassportManager.setCurrentUser(new UserInfo());
        gameCenter = new GameCenterServer();
        gameCenter.start();
        payServer = new PayServer();
        payServer.start();
        System.setProperty(ApiConfig.BASE_URL_PROPERTY, gameCenter.baseUrl());
        System.setProperty(PayServers.BASE_PROPERTY, payServer.rootUrl());
    }

    @After
    public void tearDown() {
        PassportManager.setCurrentUser(new UserInfo());
        System.clearProperty(ApiConfig.BASE_URL_PROPERTY);
        System.clearProperty(PayServers.BASE_PROPERTY);
        gameCenter.stop();
        payServer.stop();
    }

    @Test
    public void theVipPagesPayButtonOpensTheCashierWhosePaymentStaysUnpaid() throws Exception {
        signIn();
        Activity vip = Robolectric.buildActivity(CloudGameVipActivity.class).setup().get();
        waitFor(vip, "月卡");
        vip.findViewById(com.cloud.game.app.yungame.R.id.btn_vip_pay_commit).performClick();
        Intent cashierIntent = null;
        for (int i = 0; i < 100 && cashierIntent == null; i++) {
            idle();
            cashierIntent = shadowOf(vip).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull("the pay button opened nothing", cashierIntent);
        assertEquals(QYCommonPayActivity.class.getName(), cashierIntent.getComponent().getClassName());

        Activity cashier = Robolectric.buildActivity(QYCommonPayActivity.class, cashierIntent).setup().get();
        waitFor(cashier, "支付宝");
        cashier.findViewById(com.iqiyi.commoncashier.R.id.submitButton).performClick();
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            idle();
            Thread.sleep(50);
        }

        // The billing stand-in holds the order unpaid: the cashier says so and stays open.
        assertNotNull("no answer shown", ShadowToast.getTextOfLatestToast());
        assertTrue(!cashier.isFinishing());
        List<String> asked = payServer.requests();
        assertTrue(asked.toString(), asked.toString().contains("/cashier/order/check"));
    }

    @Test
    public void withoutLoginTheCashierCloses() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("iqiyi://mobile/payment?cashierType=common&partner=cloudgame&partner_order_no=order1"));
        intent.setClass(RuntimeEnvironment.getApplication(), QYCommonPayActivity.class);
        Activity cashier = Robolectric.buildActivity(QYCommonPayActivity.class, intent).setup().get();

        assertTrue(cashier.isFinishing());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", payServer.requests().toString());
    }

    private static void signIn() {
        UserInfo user = new UserInfo();
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.setUserId("1001");
        response.cookie_qencry = "cookie";
        user.setLoginResponse(response);
        user.setUserStatus(UserInfo.UserStatus.LOGIN);
        PassportManager.setCurrentUser(user);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Activity activity, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            if (text(activity.getWindow().getDecorView()).contains(text)) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no \"" + text + "\" in: " + text(activity.getWindow().getDecorView()));
    }

    private static String text(View view) {
        StringBuilder out = new StringBuilder();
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
