/*
 * Turns a WebView into a pull-to-reveal view: when the user drags down past the top of the page,
 * the whole view slides down by a damped distance and an optional head TextView appears in the
 * gap. onTouchEvent tracks each gesture and consumes move events while the head is out.
 * overScrollBy catches drags that reach the top through the WebView's own scrolling. Both feed
 * redrawHead, which keeps the gesture state in the m-prefixed fields, and on release
 * finishAnimation slides the view back to rest.
 */
package org.velreren.basecore.widget.commonwebview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.TextView;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public class ScrollWebView extends WebView {
    private static final String TAG = "ScrollWebView";

    /**
     * The drag sum is divided by this to get the translation, so the view moves about 1/3.5 of the
     * finger's travel.
     */
    private static final double mDamping = 3.5;

    private TextView mHeadView;

    private ValueAnimator mFinishAnimator;
    private int mLastMotionY;
    /**
     * Sum of move deltas while the head is out; it is negative while the user pulls down and is
     * reset to 0 on each down event.
     */
    private int mScrollDistance = 0;
    private int mHeadHeight = 0;

    private boolean mScrollEnable = true;
    private boolean mShowHead = false;
    /**
     * Set on up or cancel so that scrolls after release, such as a fling, can no longer open the
     * head.
     */
    private boolean mIsFinished = false;
    /**
     * Set when a move closes the head; the next overScrollBy then scrolls the content back to the
     * top once.
     */
    private boolean mShouldReset = false;
    private boolean mHeadVerticalCenter = true;

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context) {
        super(context);
    }


    public ScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHeadView(TextView headView) {
        this.mHeadView = headView;
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.mScrollEnable = scrollEnable;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (!mScrollEnable) {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }

        // Replacing deltaY with -scrollY makes the super call land exactly on scroll position 0,
        // so the page stays at its top while the view itself slides down.
        if (!mIsFinished) {
            redrawHead(deltaY);
            if (mShowHead) {
                deltaY = scrollY * -1;
            }
        }

        if (mShouldReset) {
            deltaY = scrollY * -1;
            mShouldReset = false;
        }

        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    /**
     * 防止 setOverScrollMode 抛出异常
     */
    @Override
    public void setOverScrollMode(int mode) {
        try {
            super.setOverScrollMode(mode);
        } catch (Throwable e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    public boolean maybeRedirect = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        maybeRedirect = false;

        if (!mScrollEnable) {
            return super.onTouchEvent(event);
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new touch stops any running return animation and starts a fresh gesture with the
            // head closed and the sum at 0.
            if (mFinishAnimator != null && mFinishAnimator.isRunning()) {
                mFinishAnimator.cancel();
            }
            mShowHead = false;
            mScrollDistance = 0;
            mIsFinished = false;

            mLastMotionY = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (mShowHead) {
                // Uses the same formula as redrawHead, so the animation starts where the view is:
                // a sum of -70 gives -20 + 0.5 = -19.5, truncated to -19, so it runs from 19 px to
                // 0.
                finishAnimation(Math.abs((int) (mScrollDistance / mDamping + 0.5)), 0);
                if (mHeadVerticalCenter && mHeadView != null) {
                    mHeadView.setTranslationY(0);
                }
            }

            mIsFinished = true;
        }

        if (!mIsFinished && event.getAction() == MotionEvent.ACTION_MOVE) {
            if (mShowHead) {
                int deltaY = mLastMotionY - (int) event.getY();
                mLastMotionY = (int) event.getY();

                // While the head is out, returning true keeps the WebView from scrolling under the
                // finger; once redrawHead closes it, the event goes to the WebView and the next
                // over-scroll is forced back to the top.
                redrawHead(deltaY);
                if (mShowHead) {
                    return true;
                } else {
                    mShouldReset = true;
                }
            }
        }
        mLastMotionY = (int) event.getY();
        return super.onTouchEvent(event);
    }

    private void redrawHead(int deltaY) {
        // Compared against 0, the top of the content.
        if (getScrollY() + deltaY < 0) {
            if (!mShowHead) {
                showHeadView();
                DebugLog.v(TAG, "show head view");
            }

            mShowHead = true;
        } else if (mScrollDistance > 0) {
            if (mShowHead) {
                hideHeadView();
                DebugLog.v(TAG, "hide head view");
            }

            mShowHead = false;
        }

        if (mShowHead) {
            mScrollDistance += deltaY;

            // Translation is set only while the sum is at or below 0; a sum of -35 gives -10 + 0.5
            // = -9.5, truncated to -9, so the view moves down 9 px.
            if (mScrollDistance <= 0) {
                int offset = Math.abs((int) (mScrollDistance / mDamping + 0.5));
                setTranslationY(offset);

                // Once the gap is taller than the text, shifting the head by half the spare space
                // centres it: an offset of 60 with a text height of 20 gives 20.
                if (mHeadVerticalCenter && mHeadView != null && offset >= getHeadTextHeight()) {
                    mHeadView.setTranslationY((offset - getHeadTextHeight()) / 2.0F);
                }
            }
        } else {
            setTranslationY(0);
            if (mHeadVerticalCenter && mHeadView != null) {
                mHeadView.setTranslationY(0);
            }
        }
    }

    private void showHeadView() {
        if (mHeadView != null) {
            mHeadView.setVisibility(View.VISIBLE);
        }
    }

    private void hideHeadView() {
        if (mHeadView != null) {
            mHeadView.setVisibility(View.GONE);
        }
    }

    private int getHeadTextHeight() {
        // Computed once from the head's font metrics and then cached, so a later setHeadView does
        // not refresh it. Ascent is negative, so descent - ascent is the full text height; top
        // padding is counted twice. Needs mHeadView to be non-null.
        if (mHeadHeight <= 0) {
            Paint paint = new Paint();
            paint.setTextSize(mHeadView.getTextSize());
            paint.setTypeface(mHeadView.getTypeface());
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            mHeadHeight = fm.descent - fm.ascent + mHeadView.getPaddingTop() * 2;
        }

        return mHeadHeight;
    }

    /**
     * One animator is reused, with a single update listener added when it is created. It runs from
     * start to end in 200 ms, decelerating.
     */
    private void finishAnimation(int start, int end) {
        if (mFinishAnimator == null) {
            mFinishAnimator = new ValueAnimator();

            mFinishAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setTranslationY((Integer) animation.getAnimatedValue());
                }
            });
        }

        mFinishAnimator.setIntValues(start, end);
        mFinishAnimator.setDuration(200);
        mFinishAnimator.setInterpolator(new DecelerateInterpolator());
        mFinishAnimator.start();
    }


    /**
     * 父类实现可能抛出空指针，捕获后返回 false
     */
    @Override
    public boolean isPrivateBrowsingEnabled() {
        try {
            return super.isPrivateBrowsingEnabled();
        } catch (NullPointerException exc) {
            DebugLog.e(TAG, "isPrivateBrowsingEnabled null ptr");
            return false;
        }
    }
}
