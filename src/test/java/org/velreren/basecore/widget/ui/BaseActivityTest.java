/*
 * Robolectric test that builds a bare subclass of BaseActivity, calls finish() and checks through
 * the activity's shadow that the pending exit transition is the slide_out_right_global animation.
 */
package org.velreren.basecore.widget.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.basecore.qyactivity.R;

/**
 * The base screen leaves with the slide-out animation.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Empty and public static so Robolectric can instantiate it by reflection, giving the base
     * class's behaviour as a real activity.
     */
    public static class Screen extends BaseActivity {
    }

    @Test
    public void finishSlidesOut() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.finish();
        assertTrue(screen.isFinishing());
        assertEquals(R.anim.slide_out_right_global, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
    }
}
