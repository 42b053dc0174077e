/*
 * Feeds synthetic MotionEvents straight into DrawTouchRelativeLayout.dispatchTouchEvent and checks
 * which listeners fire and what move state is recorded. In the first test, one events list is
 * shared by a click and a long-click listener, so the order of entries shows which gesture fired.
 * The second test turns drawing on and checks that a down, move, up sequence sets
 * checkTouchMoveState until reset clears it.
 */
package org.velreren.basecore.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Press handling: a tap clicks, a long press plays the press effect and then long-clicks; with
 * drawing on, the finger's track is recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawTouchRelativeLayoutTest {

    /**
     * Sets the layout as the activity's content so it is attached to a window, then records click
     * and long into events in arrival order. The long-click listener returns true, marking the
     * long click as handled.
     */
    private DrawTouchRelativeLayout layout(Activity activity, final List<String> events) {
        DrawTouchRelativeLayout layout = new DrawTouchRelativeLayout(activity);
        activity.setContentView(layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                events.add("click");
            }
        });
        layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                events.add("long");
                return true;
            }
        });
        return layout;
    }

    /**
     * Uses the current uptime as both down time and event time, with meta state 0.
     */
    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void tapClicksAndLongPressLongClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        DrawTouchRelativeLayout layout = layout(activity, events);

        layout.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 10, 10));
        // A down and an up at the same point, with no time in between, count as a tap.
        assertEquals("[click]", events.toString());

        layout.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        // Advances the looper clock past the long-press timeout by a further 1600 ms with no up
        // event, leaving room for the press effect before the long click fires. The earlier click
        // stays first in the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 1600));
        assertEquals("[click, long]", events.toString());
    }

    @Test
    public void drawingRecordsWhetherTheFingerMoved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DrawTouchRelativeLayout layout = new DrawTouchRelativeLayout(activity);
        activity.setContentView(layout);
        // Recording the finger's track only happens with drawing switched on.
        layout.setDrawTouch(true);

        layout.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        // A jump from (10,10) to (200,200) is far past the platform's touch slop, so it has to
        // count as movement.
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 200, 200));
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 200, 200));
        assertTrue(layout.checkTouchMoveState());
        layout.reset();
        // reset must clear the recorded move state back to false.
        assertEquals(false, layout.checkTouchMoveState());
    }
}
