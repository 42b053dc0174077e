package com.velreren.financesdk.forpay;

import static org.junit.Assert.assertEquals;

import com.velreren.financesdk.forpay.util.SignUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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
        assertEquals(SignUtils.generateSign(params, "cookie"), plugin.sign(params, "cookie"));
        assertEquals("1.0.0", plugin.getAPIVersion());
        plugin.toast(RuntimeEnvironment.getApplication(), "Paid later");
        assertEquals("Paid later", ShadowToast.getTextOfLatestToast());
    }
}
