/*
 * Checks how PayModule routes a PayExBean. Action 113 with a cashier URL, sent to the host-process
 * module, starts the common cashier activity with that URL as the intent data. Action 5, sent
 * through sendDataToModule, starts nothing. Both tests use a Robolectric activity as the context
 * and read the started intent from its shadow.
 */
package com.iqiyi.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayModuleTest {

    @Test
    public void cashierUrlMessageOpensTheCashier() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers the cashier activity with the shadow package manager, so an intent naming that
        // component resolves inside the test.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(
                new ComponentName(activity.getPackageName(), "com.iqiyi.commoncashier.activity.QYCommonPayActivity"));
        String url = "iqiyi://mobile/payment?cashierType=common&partner=p1&partner_order_no=o1";

        // obtain takes the action number; 113 is the action this test expects to open the cashier.
        PayExBean bean = PayExBean.obtain(113);
        bean.url = url;
        bean.context = activity;
        // What ModuleManager.getPayModule() hands PayWalletRouter once CloudApplication registered it.
        com.iqiyi.pay.PayModule.getInstance().sendDataToHostProcessModule(bean);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.iqiyi.commoncashier.activity.QYCommonPayActivity", started.getComponent().getClassName());
        assertEquals(url, started.getDataString());
    }

    @Test
    public void otherActionsOpenNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayExBean bean = PayExBean.obtain(5);
        bean.url = "iqiyi://mobile/payment?cashierType=common";
        bean.context = activity;
        com.iqiyi.pay.PayModule.getInstance().sendDataToModule(bean);

        // A null result means no activity was started at all, including the cashier.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
