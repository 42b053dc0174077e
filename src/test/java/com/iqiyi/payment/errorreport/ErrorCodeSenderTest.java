/*
 * Checks ErrorCodeSender.handlePayErrorCode, which returns whether it handled a payment error
 * code. Three codes show the same toast text and return true. Two codes return true without any
 * toast. Any other code, and null, return false.
 */
package com.iqiyi.payment.errorreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ErrorCodeSenderTest {

    @Test
    public void thirdPartyCancelCodesShowTheToastAndCountAsHandled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String code : new String[]{"6001", "-1", "-2"}) {
            // Clearing the recorded toasts on each pass makes each code prove it showed the toast
            // itself, not leave a match from the previous pass.
            ShadowToast.reset();
            assertTrue(ErrorCodeSender.handlePayErrorCode(activity, code));
            assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void silentCodesAreHandledWithoutToastOthersAreLeftToTheCaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowToast.reset();
        assertTrue(ErrorCodeSender.handlePayErrorCode(activity, "-199"));
        assertTrue(ErrorCodeSender.handlePayErrorCode(activity, "-198"));
        assertFalse(ErrorCodeSender.handlePayErrorCode(activity, "4000"));
        assertFalse(ErrorCodeSender.handlePayErrorCode(activity, null));
        // Null after the reset means none of the four calls showed a toast, the two handled codes
        // included.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
