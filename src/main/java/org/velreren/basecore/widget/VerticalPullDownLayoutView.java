/*
 * Lets the user pull the content down: interception watches for downward movement beyond the touch
 * slop and then takes over the gesture from the children. onTouchEvent moves every child down by
 * the distance pulled, never above its place, and on release puts them back and tells the listener
 * if the release was an up past triggerPoint. downY is shared between the two methods and is set
 * when interception sees the down.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A panel the user can pull down: its content follows the finger downwards, and a release past the
 * trigger point tells the listener (which usually closes the panel); otherwise it goes back.
 */
public class VerticalPullDownLayoutView extends FrameLayout {
    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private PullDownListener listener;
    /**
     * Default of 200 pixels, not scaled for screen density.
     */
    private int triggerPoint = 200;

    public VerticalPullDownLayoutView(Context context) {
        this(context, null);
    }

    public VerticalPullDownLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getTriggerPoint() {
        return triggerPoint;
    }

    /** How far (px) the content must be pulled down for a release to trigger. */
    public void setTriggerPoint(int triggerPoint) {
        this.triggerPoint = triggerPoint;
    }

    public void setTriggerListener(PullDownListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward movement counts; upward or sideways moves leave the gesture with
                // the children.
                if (ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Once this returns true the rest of the gesture comes to onTouchEvent and the child that
        // had it receives a cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Clamped at zero so pulling above the start point never moves the content up: down at 300
        // and now at 560 gives dy 260, which exceeds the default 200.
        float dy = Math.max(0, ev.getY() - downY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Consuming the down keeps the gesture here when no child took it; downY is
                // already set because interception also sees every down.
                return true;
            case MotionEvent.ACTION_MOVE:
                setContentOffset(dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The content jumps back at once, without animation, before the listener runs.
                setContentOffset(0);
                // A cancel only restores the content; only an up can trigger.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP
                        && dy > triggerPoint && listener != null) {
                    listener.onTriggered();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void setContentOffset(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            // Translation moves where children are drawn and touched without changing the layout,
            // so resetting it to 0 restores them exactly.
            getChildAt(i).setTranslationY(offset);
        }
    }

    public interface PullDownListener {
        void onTriggered();
    }
}
