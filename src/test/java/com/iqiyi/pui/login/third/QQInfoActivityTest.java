package com.iqiyi.pui.login.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The QQ profile authorization host, started as a host would (no caller in the app): the QQ SDK
 * (stand-in) refuses, so the pending login gets no result and the host closes.
 */
@RunWith(RobolectricTestRunner.class)
public class QQInfoActivityTest {

    @Test
    public void aRefusedQqAuthorizationEndsThePendingLoginWithoutAResult() {
        final List<Bundle> results = new ArrayList<>();
        LoginCallbackHolder.getInstance().callback = new LoginCallback() {
            @Override
            public void onLoginResult(Bundle bundle) {
                results.add(bundle);
            }
        };

        QQInfoActivity host = Robolectric.buildActivity(QQInfoActivity.class).setup().get();

        assertEquals(1, results.size());
        assertNull(results.get(0));
        assertNull(LoginCallbackHolder.getInstance().callback);
        assertTrue(host.isFinishing());
    }
}
