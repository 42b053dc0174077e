/*
 * Creates a SpinLoadingView and waits for its animation composition to load, then checks the end
 * frame. It then attaches, tints and plays the spinner, and checks that hiding it with GONE stops
 * the animation.
 */
package org.velreren.basecore.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Lottie spinner shows the bundled spin_loading.json and stops when hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class SpinLoadingViewTest {

    @Test
    public void spinnerLoadsTheBundledAnimationAndStopsWhenHidden() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpinLoadingView spinner = new SpinLoadingView(activity);
        // The composition arrives later, so this polls up to 50 times at 20 ms, about one second,
        // idling the main looper each round so the result can be delivered.
        for (int i = 0; i < 50 && spinner.getComposition() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(spinner.getComposition());
        // The loaded animation must end at frame 30, within 0.1.
        assertEquals(30f, spinner.getComposition().getEndFrame(), 0.1f);

        activity.setContentView(spinner);
        spinner.setLoadingColor(0xFFFF0000);
        spinner.playAnimation();
        // Setting GONE right after playAnimation must leave isAnimating false.
        spinner.setVisibility(View.GONE);
        assertFalse(spinner.isAnimating());
    }
}
