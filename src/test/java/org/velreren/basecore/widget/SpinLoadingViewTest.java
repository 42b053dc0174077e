package org.velreren.basecore.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.basecore.widget.loadingview.R;

/**
 * The Lottie spinner: the bundled spin_loading.json plays while the view is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class SpinLoadingViewTest {

    @Test
    public void autoPlaySpinnerRunsOnlyWhileVisible() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.lottie_autoPlay, "true").build();
        SpinLoadingView spinner = new SpinLoadingView(activity, attrs);
        for (int i = 0; i < 50 && spinner.getComposition() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(spinner.getComposition());

        activity.setContentView(spinner);
        System.out.println("DBG0 anim=" + spinner.isAnimating() + " attached=" + spinner.isAttachedToWindow());
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("DBG1 anim=" + spinner.isAnimating() + " p=" + spinner.getProgress());
        spinner.setAutoPlay(true);
        System.out.println("DBG2 anim=" + spinner.isAnimating() + " p=" + spinner.getProgress());
        System.out.println("DBG shown=" + spinner.isShown() + " attached=" + spinner.isAttachedToWindow() + " vis=" + spinner.getVisibility());
        assertTrue(spinner.isAnimating());
        spinner.setLoadingColor(0xFFFF0000);
        spinner.setVisibility(View.GONE);
        assertFalse(spinner.isAnimating());
        spinner.setVisibility(View.VISIBLE);
        assertTrue(spinner.isAnimating());
    }
}
