/*
 * Simulates vertical drags on SlidingOffLayout and its title variant, and counts onSlideOff
 * callbacks to tell a close from a spring-back. The three-argument drag adds a clickable 400x800
 * child and installs a counting callback. It then attaches the layout and replays a down, ten
 * evenly spaced moves 10 ms apart, and an up at 200 ms. The one-argument form runs that on a fresh
 * activity starting at y=100.
 */
package org.velreren.basecore.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Drag-down-to-close: a long enough drag of the content closes, a short one springs back.
 */
@RunWith(RobolectricTestRunner.class)
public class SlidingOffLayoutTest {

    private int drag(float distance) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return drag(new SlidingOffLayout(activity), activity, 100, distance);
    }

    private int drag(SlidingOffLayout layout, Activity activity, float startY, float distance) {
        // A one-element array, so the anonymous callback can increment the count and drag can
        // return it.
        final int[] slideOffs = {0};
        View content = new View(activity);
        // the page's content takes the touches; the layout takes the drag over from it
        content.setClickable(true);
        // Index 0 puts the content first among the children, ahead of any view already added, such
        // as the title in the title-variant test.
        layout.addView(content, 0, new FrameLayout.LayoutParams(400, 800));
        layout.setCallback(new SlidingOffLayout.Callback() {
            @Override
            public void onSlideOff() {
                slideOffs[0]++;
            }
        });
        activity.setContentView(layout, new FrameLayout.LayoutParams(400, 800));
        // Idling lets the layout measure and lay out its 400x800 size before any touch arrives.
        shadowOf(Looper.getMainLooper()).idle();

        long down = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, startY, 0));
        // Each move covers a tenth of the distance. For example, a 300 px drag from y=100 steps
        // through 130, 160 and on to 400.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 200, startY + distance * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 200, startY + distance, 0));
        return slideOffs[0];
    }

    @Test
    public void dragOverAQuarterOfTheHeightCloses() {
        // 300 px is more than a quarter of the 800 px height (200 px), so the layout closes once.
        assertEquals(1, drag(300));
    }

    @Test
    public void shortDragDoesNotClose() {
        // 100 px stays under that 200 px quarter, so the content springs back and no callback
        // fires.
        assertEquals(0, drag(100));
    }

    /**
     * Both layouts mark a 400x100 title as the draggable view. A drag starting at y=50 begins
     * inside the title and closes; one starting at y=300 begins below it and must not.
     */
    @Test
    public void titleVariantClosesOnlyForDragsStartingInTheTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlidingTitleOffLayout layout = new SlidingTitleOffLayout(activity);
        View title = new View(activity);
        layout.addView(title, new FrameLayout.LayoutParams(400, 100));
        layout.setCanScrollView(title);
        assertEquals(1, drag(layout, activity, 50, 300));

        // A second activity, so the second layout is attached to its own content view.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        SlidingTitleOffLayout layout2 = new SlidingTitleOffLayout(other);
        View title2 = new View(other);
        layout2.addView(title2, new FrameLayout.LayoutParams(400, 100));
        layout2.setCanScrollView(title2);
        assertEquals(0, drag(layout2, other, 300, 300));
    }
}
