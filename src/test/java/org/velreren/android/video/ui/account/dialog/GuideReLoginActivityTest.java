/*
 * Checks that GuideReLoginActivity.show, called with the application context, starts its host
 * activity only for some codes. When the host starts, its dialog must show the expired-login text
 * and hand off to LiteAccountActivity. show queues an intent on the application; the test takes it
 * off the shadow's started-activity queue, builds the activity from it and idles the main looper
 * before it looks for the dialog. findText finds views by their label text rather than by id.
 */
package org.velreren.android.video.ui.account.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * The "login expired" dialog a host shows without an activity of its own (GuideReLoginActivity.show
 * with the application context).
 */
@RunWith(RobolectricTestRunner.class)
public class GuideReLoginActivityTest {

    /**
     * Depth-first search that checks a view before its children and returns the first TextView
     * whose text equals text exactly. It returns null when no view in the tree matches, so a
     * caller that clicks the result relies on the label being present.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anExpiredLoginAsksToLogInAgainAndOpensTheSheet() {
        Application app = RuntimeEnvironment.getApplication();
        // An empty message paired with this code is expected to start the host, which the next
        // line picks up as the next started activity.
        GuideReLoginActivity.show(app, "", "BBB001");
        Intent started = shadowOf(app).getNextStartedActivity();
        GuideReLoginActivity host = Robolectric.buildActivity(GuideReLoginActivity.class, started).setup().get();
        // Drains the main looper so work the host posts while starting has run before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        assertTrue(findText(content, app.getString(R.string.psdk_user_lose_efficacy)) != null);

        // The button is found by its label text. The assertions after it expect the click to start
        // LiteAccountActivity with actionid 1 and finish the host.
        findText(content, app.getString(R.string.psdk_logout_relogin)).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LiteAccountActivity.class.getName(), next.getComponent().getClassName());
        // 0 is only the fallback when the extra is missing, so a missing extra fails this check.
        assertEquals(1, next.getIntExtra("actionid", 0));
        assertTrue(host.isFinishing());
    }

    @Test
    public void anUnknownCodeWithoutAMessageShowsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // With an empty message and this code, show must start no activity, so the
        // started-activity queue stays empty.
        GuideReLoginActivity.show(app, "", "A00001");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
