/*
 * Lets the user drag this layout's first child straight down and, if it is released far enough,
 * slides it off the bottom and notifies a Callback. onLayout takes the first child as the dragged
 * content and searches the hierarchy for the first view that can scroll vertically.
 * onInterceptTouchEvent starts a drag only after a downward move past the touch slop while that
 * scrollable view cannot scroll further up. A ViewDragHelper then moves the child: the drag
 * callback keeps it on a vertical track below its start, and on release either slides it away or
 * settles it back, with computeScroll advancing each animation frame. Gesture state (mState,
 * mInitialMotionY, mActivePointerId) is cleared by reset on every down event.
 */
package org.velreren.basecore.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.math.MathUtils;
import androidx.core.widget.ListViewCompat;
import androidx.customview.widget.ViewDragHelper;

import org.velreren.widget.R;

public class SlidingOffLayout extends FrameLayout {

    protected static final String TAG = "SlidingOffLayout";

    /**
     * mState becomes STATE_DRAGGING only after a qualifying move and returns to idle on the next
     * down, up or cancel; onInterceptTouchEvent returns true only while it is STATE_DRAGGING.
     */
    protected static final int STATE_IDLE = 0;

    protected static final int STATE_DRAGGING = 1;

    /**
     * Fraction of the content height the child must travel down before a release counts as
     * slide-off; for a 1000px child the default gives a 250px threshold.
     */
    protected static final float DEFAULT_HEIGHT_FACTOR = 0.25f;

    protected int mState = STATE_IDLE;

    /**
     * Y of the down event, the origin used to measure how far a later move has travelled.
     */
    protected float mInitialMotionY;

    protected float mHeightFactor;

    protected int mTouchSlop;

    protected View mContentView;

    /**
     * Left and top of the child when it was captured; the top is the floor for vertical clamping
     * and both are the target when the child settles back.
     */
    protected int mContentViewInitialLeft;

    protected int mContentViewInitialTop;

    protected ViewDragHelper mViewDragHelper;

    /**
     * While this view can still scroll up, downward moves are left to it instead of starting a
     * drag.
     */
    protected View mCanScrollVerticallyView;

    protected View mCanScrollView;

    protected boolean mEnable = true;

    /**
     * The pointer that began the gesture; reset sets it to -1, which matches no pointer id, so
     * tryCaptureView refuses every pointer until a new down records one.
     */
    protected int mActivePointerId;

    /**
     * Pixels of downward travel needed for slide-off, computed at capture as content height times
     * mHeightFactor.
     */
    protected int mThresholdHeight;

    protected boolean touchScrollView = false;

    protected Callback mCallback;

    public interface Callback {

        void onSlideOff();
    }

    protected final ViewDragHelper.Callback mDragCallback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Only the first child, and only while held by the pointer that started the gesture,
            // can be captured; other children and extra fingers are ignored.
            return mContentView != null && mContentView == child && mActivePointerId == pointerId;
        }

        @Override
        public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
            if (mContentView != null && mContentView == capturedChild) {
                // Start position and threshold are recomputed at each capture, so a new factor or
                // a resized child applies from the next drag on.
                mContentViewInitialTop = mContentView.getTop();
                mContentViewInitialLeft = mContentView.getLeft();
                mThresholdHeight = (int) (mContentView.getHeight() * mHeightFactor);
            }
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // Returning the current left keeps the child from moving horizontally.
            return child.getLeft();
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // Keeps the child between its start top and this layout's height; with start 0 and
            // height 800, a requested top of -30 becomes 0 and 900 becomes 800.
            return MathUtils.clamp(top, mContentViewInitialTop, getHeight());
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            if (releasedChild == mContentView) {
                // With start 0 and threshold 250, a release at top 300 slides the child down to a
                // top equal to its own height and calls onSlideOff straight away, before the slide
                // finishes; a release at 200 settles it back at 0.
                if ((releasedChild.getTop() - mContentViewInitialTop) >= mThresholdHeight) {
                    mViewDragHelper.smoothSlideViewTo(mContentView, mContentViewInitialLeft, mContentView.getHeight());
                    if (mCallback != null) {
                        mCallback.onSlideOff();
                    }
                } else {
                    mViewDragHelper.settleCapturedViewAt(mContentViewInitialLeft, mContentViewInitialTop);
                }
                // Triggers a redraw so computeScroll runs and keeps the settle animation going.
                invalidate();
            }
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            // A nonzero vertical range lets ViewDragHelper treat vertical movement of the child as
            // draggable.
            return getHeight();
        }

    };

    public SlidingOffLayout(@NonNull Context context) {
        this(context, null);
    }

    public SlidingOffLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingOffLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the factor attribute, falling back to DEFAULT_HEIGHT_FACTOR when the XML does not
        // set it.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlidingOffLayout);
        if (ta != null) {
            mHeightFactor = ta.getFloat(R.styleable.SlidingOffLayout_factor, DEFAULT_HEIGHT_FACTOR);
            ta.recycle();
        }
        mEnable = true;
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        // Sensitivity 1 keeps ViewDragHelper's standard touch slop.
        mViewDragHelper = ViewDragHelper.create(this, 1f, mDragCallback);
        setWillNotDraw(true);
    }

    /**
     * When disabled, both touch methods hand events straight to FrameLayout, so no drag can start.
     */
    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    /**
     * Takes effect at the next capture, because the threshold is computed in onViewCaptured.
     */
    public void setFactor(float factor) {
        mHeightFactor = factor;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Refreshed on every layout pass so changed children are picked up; with no children the
        // previous references are kept.
        if (getChildCount() > 0) {
            mContentView = getChildAt(0);
            // The search starts at this layout itself and goes depth-first in child order,
            // returning the first match.
            mCanScrollVerticallyView = findCanScrollVerticallyView(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable) {
            return super.onInterceptTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        // Clearing state first keeps a previous gesture's pointer or state from carrying into this
        // one.
        if(action == MotionEvent.ACTION_DOWN) {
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
                        final boolean intercept = mCanScrollVerticallyView != null && canViewScrollUp(mCanScrollVerticallyView);
                        // Only the tracked pointer counts. With a slop of 8, a 12px downward move
                        // while the scrollable view is at its top captures the child; an upward
                        // move, or one where that view can still scroll up, leaves the touch to
                        // the children.
                        if (yDiff > (mTouchSlop) && !intercept) {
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
        // The helper is fed every intercepted event, down included, so it can follow the pointer;
        // its own answer is ignored and interception is decided by mState.
        mViewDragHelper.shouldInterceptTouchEvent(ev);
        return mState == STATE_DRAGGING;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if(action == MotionEvent.ACTION_DOWN) {
            reset();
            // When no child takes the down it arrives here, so the pointer is recorded again after
            // reset; otherwise tryCaptureView would reject the capture the helper attempts on that
            // down.
            mActivePointerId = event.getPointerId(0);
        }
        mViewDragHelper.processTouchEvent(event);
        // Consuming every event keeps the rest of the gesture coming to this layout.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling moves the child one step; invalidating asks for another frame until the
        // animation ends.
        if (mViewDragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    protected boolean canViewScrollUp(View view) {
        if (view instanceof ListView) {
            ListView listView = (ListView) view;
            // Direction -1 asks whether the content can still scroll toward its top.
            return ListViewCompat.canScrollList(listView, -1);
        } else {
            return view.canScrollVertically(-1);
        }
    }

    private boolean canViewScrollVertically(View view) {
        // Either direction counts, so a list resting at its top is still found as the scrollable
        // view.
        return view.canScrollVertically(-1) || view.canScrollVertically(1);
    }

    protected void reset() {
        mState = STATE_IDLE;
        mInitialMotionY = 0;
        mActivePointerId = -1;
    }

    protected View findCanScrollVerticallyView(View view) {
        if (canViewScrollVertically(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0, size = viewGroup.getChildCount(); i < size; i++) {
                View child = viewGroup.getChildAt(i);
                View result = findCanScrollVerticallyView(child);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    public void setCanScrollView(View canScrollView) {
        mCanScrollView = canScrollView;
    }

}
