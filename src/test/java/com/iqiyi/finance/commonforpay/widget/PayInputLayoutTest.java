/*
 * Robolectric tests for two pay input widgets. The first enters digits and a delete on a
 * PasswordLayout's FinanceKeyboard until its completion listener receives six digits. The second
 * shows an SmsLayout countdown, advances the main looper's clock to its end, and checks that the
 * resulting resend tip calls the listener.
 */
package com.iqiyi.finance.commonforpay.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.iqiyi.finance.commonforpay.model.SmsInfo;
import com.iqiyi.finance.commonforpay.widget.keyboard.FinanceKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PayInputLayoutTest {

    /**
     * Finds the key whose tag equals the digit string and clicks it. If no key has that tag, it
     * throws AssertionError, so a changed keyboard layout fails loudly instead of silently
     * skipping a digit.
     */
    private static void press(FinanceKeyboard keyboard, String digit) {
        for (View key : keyboard.digitViews) {
            if (digit.equals(key.getTag())) {
                key.performClick();
                return;
            }
        }
        throw new AssertionError("no key " + digit);
    }

    @Test
    public void passwordKeyboardFillsSixDigitsAndDeleteTakesTheLastBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PasswordLayout layout = new PasswordLayout(activity);
        final String[] done = new String[1];
        layout.setOnInputCompleteListener((content, codeLayout) -> done[0] = content);

        FinanceKeyboard keyboard = layout.getKeyboard();
        for (String d : new String[]{"1", "2", "9"}) {
            press(keyboard, d);
        }
        // The delete removes the last entry, so "129" becomes "12". The four digits that follow
        // make "123450", whose sixth digit triggers the listener.
        keyboard.deleteKey.performClick();
        for (String d : new String[]{"3", "4", "5", "0"}) {
            press(keyboard, d);
        }
        assertEquals("123450", done[0]);
    }

    @Test
    public void smsCountdownEndsInResendThatCallsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmsLayout layout = new SmsLayout(activity);
        final boolean[] resend = new boolean[1];
        layout.setOnSmsChangeListener(new SmsLayout.OnSmsChangeListener() {
            @Override
            public void onResendClick() {
                resend[0] = true;
            }

            @Override
            public void onInputComplete(String content, CodeInputLayout codeLayout) {
            }
        });
        SmsInfo info = new SmsInfo();
        // Countdown "2" with unit "s" is expected to be shown as "2s" and to mark the layout as
        // counting.
        info.countdown = "2";
        info.countUnit = "s";
        layout.showInfo(info);
        assertEquals("2s", layout.getTimeTip().getText().toString());
        assertTrue(layout.isCounting());

        // Advancing the paused main looper by 2 seconds runs the countdown's scheduled ticks down
        // to zero.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("重新获取", layout.getTimeTip().getText().toString());
        layout.getTimeTip().performClick();
        assertTrue(resend[0]);
    }
}
