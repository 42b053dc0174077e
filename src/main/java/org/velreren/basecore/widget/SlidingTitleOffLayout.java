/*
 * Limits the inherited slide-off drag to gestures whose down lands inside the view passed to
 * setCanScrollView. isInScrollView decides this on the down event, stores the answer in
 * touchScrollView, returns it for later moves and clears it on up or cancel. Once inside that
 * region, any downward move past the touch slop captures the content, because the parent's check
 * on whether the scrollable child can scroll up is not used. Events outside the region are never
 * given to the ViewDragHelper, so no drag can begin there.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Only drags that start inside the view set by setCanScrollView are intercepted.
 * */
public class SlidingTitleOffLayout extends SlidingOffLayout {
    private static final String TAG = "SlidingTitleOffLayout";
    public SlidingTitleOffLayout(@NonNull Context context) {
        this(context, null);
    }

    public SlidingTitleOffLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTitleOffLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable) {
            return super.onInterceptTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            reset();
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mInitialMotionY = ev.getY();
                mActivePointerId = ev.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                for (int i = 0; i < ev.getPointerCount(); i++) {
                    if (ev.getPointerId(i) == mActivePointerId) {
                        final float yDiff = ev.getY(i) - mInitialMotionY;
                        // On a move, isInScrollView just returns the flag set on the down, so only
                        // gestures that started inside the region can start a drag.
                        if (yDiff > (mTouchSlop) && isInScrollView(ev)) {
                            mState = STATE_DRAGGING;
                            mViewDragHelper.captureChildView(mContentView, mActivePointerId);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                reset();
            }
        }
        // Outside the region the helper sees nothing and the method returns false, so children
        // keep those touches.
        if (isInScrollView(ev)) {
            mViewDragHelper.shouldInterceptTouchEvent(ev);
            return mState == STATE_DRAGGING;
        }
        return false;
    }

    /**
     * Answers per event: on down it hit-tests and stores the result, moves repeat the stored
     * answer, and up, cancel and other actions give false.
     */
    protected boolean isInScrollView(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchScrollView = false;
                mInitialMotionY = event.getY();
                boolean touchInView = false;
                if (mCanScrollView != null) {
                    int top = mCanScrollView.getTop();
                    // Uses the view's own bounds compared with this layout's event coordinates;
                    // the comparisons are strict, so a touch exactly on an edge counts as outside.
                    if (top < event.getY() && mCanScrollView.getBottom() > event.getY()) {
                        int left = mCanScrollView.getLeft();
                        if (left < event.getX() && mCanScrollView.getRight() > event.getX()) {
                            touchInView = true;
                            touchScrollView = true;
                        }
                    }
                }
                return touchInView;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchScrollView = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return touchScrollView;
            default:
                return false;
        }
    }
}
