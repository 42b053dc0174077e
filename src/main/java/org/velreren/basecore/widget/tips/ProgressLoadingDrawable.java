/*
 * Drawable that draws a rotating 270-degree arc while loading. Once a result is given, it draws a
 * full circle with a tick or a cross instead. While running, mFrame invalidates the drawable on a
 * main-thread handler. draw() derives the arc angle from the time elapsed since mStartTime, so the
 * rotation speed does not depend on how often frames arrive. start() resets to the loading phase.
 * updateLoadingState switches the picture at once and, RESULT_MS later, stops the frame loop and
 * reports completion.
 */
package org.velreren.basecore.widget.tips;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A spinning arc while loading; then a tick (success) or a cross (failure).
 * {@link #updateLoadingState} ends the loading: the listener hears (result, 1, false) when the
 * result shows and (result, 2, true) when its drawing is done.
 */
public class ProgressLoadingDrawable extends Drawable implements Animatable {
    public static final int STATE_LOADING = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAIL = 2;

    /**
     * About 62 redraws a second (1000 / 16).
     */
    private static final long FRAME_MS = 16;
    private static final long RESULT_MS = 500;

    /** Hears the move of the drawable from one phase to the next. */
    public interface LoadListener {
        void onLoad(int oldState, int newState, boolean complete);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index 0 colours the loading arc and index 1 the result mark; both start as the same green.
     */
    private final int[] mColors = {Color.parseColor("#0bbe06"), Color.parseColor("#0bbe06")};
    private final RectF mArcRect = new RectF();
    /**
     * Main looper, so frames and the delayed result callback run on the UI thread whichever thread
     * calls in.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mState = STATE_LOADING;
    private boolean mRunning;
    private long mStartTime;
    private LoadListener mListener;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
            // The runnable reposts itself only while running; stop() clears the flag and removes
            // any pending post.
            if (mRunning) {
                mHandler.postDelayed(this, FRAME_MS);
            }
        }
    };

    public ProgressLoadingDrawable() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(4f);
    }

    /** index 0: the loading arc; 1: the result mark. */
    public void setPaintColor(int index, int color) {
        if (index >= 0 && index < mColors.length) {
            mColors[index] = color;
            // Setting the arc colour also overwrites the mark colour, so to get two different
            // colours set index 0 before index 1.
            if (index == 0) {
                mColors[1] = color;
            }
        }
        invalidateSelf();
    }

    public void setPaintWidth(float width) {
        mPaint.setStrokeWidth(width);
        invalidateSelf();
    }

    public void setLoadListener(LoadListener listener) {
        mListener = listener;
    }

    /** Ends the loading with a result: STATE_SUCCESS or STATE_FAIL. */
    public void updateLoadingState(final int result) {
        mState = result;
        mStartTime = SystemClock.uptimeMillis();
        invalidateSelf();
        notifyListener(result, 1, false);
        // After 500 ms the frame loop stops. The result picture stays correct because draw() does
        // not use the time outside the loading phase.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stop();
                notifyListener(result, 2, true);
            }
        }, RESULT_MS);
    }

    private void notifyListener(int oldState, int newState, boolean complete) {
        if (mListener != null) {
            mListener.onLoad(oldState, newState, complete);
        }
    }

    @Override
    public void start() {
        // A second start while running is ignored, so no second frame loop gets posted; a drawable
        // reused after a result goes back to spinning.
        if (!mRunning) {
            mRunning = true;
            mState = STATE_LOADING;
            mStartTime = SystemClock.uptimeMillis();
            mHandler.post(mFrame);
        }
    }

    @Override
    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mFrame);
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Insetting by the stroke width keeps the stroke, which is centred on the path, inside the
        // bounds.
        float inset = mPaint.getStrokeWidth();
        mArcRect.set(b.left + inset, b.top + inset, b.right - inset, b.bottom - inset);
        long elapsed = SystemClock.uptimeMillis() - mStartTime;
        if (mState == STATE_LOADING) {
            mPaint.setColor(mColors[0]);
            // One turn per second. For example, at an elapsed time of 1250 ms, 1250 % 1000 = 250
            // gives a start angle of 90, and the arc sweeps from there.
            float angle = (elapsed % 1000) * 360f / 1000f;
            canvas.drawArc(mArcRect, angle, 270f, false, mPaint);
            return;
        }
        mPaint.setColor(mColors[1]);
        // Full circle drawn behind the mark.
        canvas.drawArc(mArcRect, 0f, 360f, false, mPaint);
        float w = mArcRect.width();
        float h = mArcRect.height();
        float l = mArcRect.left;
        float t = mArcRect.top;
        if (mState == STATE_SUCCESS) {
            // Tick made of two strokes that meet at 45%/68% of the rect. In a 100x100 rect it runs
            // (28,52) to (45,68) to (74,36).
            canvas.drawLine(l + w * 0.28f, t + h * 0.52f, l + w * 0.45f, t + h * 0.68f, mPaint);
            canvas.drawLine(l + w * 0.45f, t + h * 0.68f, l + w * 0.74f, t + h * 0.36f, mPaint);
        } else {
            // Every state other than loading and success draws the cross: two diagonals between
            // 34% and 66% of each side.
            canvas.drawLine(l + w * 0.34f, t + h * 0.34f, l + w * 0.66f, t + h * 0.66f, mPaint);
            canvas.drawLine(l + w * 0.66f, t + h * 0.34f, l + w * 0.34f, t + h * 0.66f, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because only strokes are drawn and the rest of the bounds stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
