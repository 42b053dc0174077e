/*
 * Checks that FinancePluginImpl signs through SignUtils, reports its API version and shows toasts,
 * and that ActivityRouter turns a JSON business request into the start of the small-change pay
 * page. The router test starts from a plain caller activity and inspects the intent its shadow
 * recorded.
 */
package com.velreren.financesdk.forpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.velreren.financesdk.forpay.smallchange.activity.SmallChangePlusPayActivity;

import com.velreren.financesdk.forpay.util.SignUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.velreren.video.router.router.ActivityRouter;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FinancePluginImplTest {

    @Test
    public void pluginSignsWithTheCookieAndToasts() {
        FinancePluginImpl plugin = new FinancePluginImpl();
        Map<String, String> params = new HashMap<>();
        params.put("order_code", "O1");
        params.put("fee", "100");
        // Compares against SignUtils with the same map and cookie, so it proves the plugin
        // delegates rather than pinning a particular sign value.
        assertEquals(SignUtils.generateSign(params, "cookie"), plugin.sign(params, "cookie"));
        assertEquals("1.0.0", plugin.getAPIVersion());
        plugin.toast(RuntimeEnvironment.getApplication(), "Paid later");
        assertEquals("Paid later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWalletRegistryOfBiz104OpensThePageItNames() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The router takes the raw JSON: biz_id "104" with the biz_plugin value and biz_sub_id "1"
        // must lead to SmallChangePlusPayActivity with page_type 2.
        assertTrue(ActivityRouter.getInstance().start(caller,
                "{\"biz_id\":\"104\",\"biz_plugin\":\"qiyiwallet\",\"biz_params\":{\"biz_sub_id\":\"1\"}}"));

        // Pops the intent the router started from caller; had nothing been started it would be
        // null and getComponent would throw.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(SmallChangePlusPayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("page_type", 0));
    }
}
