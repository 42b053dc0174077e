/*
 * Settles touch conflicts between this pager and a parent that scrolls vertically. On press it
 * stops the parent from intercepting. On each move it compares horizontal and vertical travel
 * since the previous event: it keeps the gesture when the horizontal travel is at least as large,
 * and hands it back to the parent otherwise.
 */
package org.velreren.video.qyskin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.velreren.basecore.widget.FixedViewPager;

/**
 * 重写FixedViewPager解决父容器上下滑动与ViewPager左右滑动之间的事件冲突
 */
public class SkinViewPager extends FixedViewPager {
    private int mLastX = -1;
    private int mLastY = -1;

    public SkinViewPager(Context context) {
        super(context);
    }

    public SkinViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw screen coordinates keep the deltas independent of where this view sits.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaMX = 0;
                int deltaMY = 0;
                deltaMX += Math.abs(x - mLastX);
                deltaMY += Math.abs(y - mLastY);
                // Ties go to the pager: a move of 3 px right and 3 px down still blocks the
                // parent.
                if (deltaMX >= deltaMY) {
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else {
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Each move is measured from the previous event, not from the press point.
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
