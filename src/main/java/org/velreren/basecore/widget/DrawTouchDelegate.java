/*
 * Serves as the touch listener of a host view: while drawing is on it records each gesture into
 * one Path, starting a new track at every down, and at up or cancel tells the listener whether the
 * finger went beyond the touch slop. The host must call dispatchDraw from its own drawing for the
 * track to appear, because the delegate only invalidates the view. Switching drawing on or off
 * clears the track and the moved flag.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Draws the finger's track over a view while drawing is on, and tells whether the finger moved.
 */
public class DrawTouchDelegate implements View.OnTouchListener {
    private final View mView;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final int mTouchSlop;
    private boolean mDrawTouch;
    private boolean mMoved;
    private float mDownX;
    private float mDownY;
    private IInteractiveListener mInteractiveListener;

    public DrawTouchDelegate(View view) {
        mView = view;
        // Touch slop in pixels, already scaled for the device, used as the distance a finger may
        // wander before the gesture counts as moved.
        mTouchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // 6 dp stroke, so the track has the same visual width on every screen density.
        mPaint.setStrokeWidth(6 * view.getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.WHITE);
    }

    public void setInteractiveListener(IInteractiveListener listener) {
        mInteractiveListener = listener;
    }

    public void setDrawTouch(boolean drawTouch) {
        mDrawTouch = drawTouch;
        reset();
    }

    public void dispatchDraw(Canvas canvas) {
        if (mDrawTouch && !mPath.isEmpty()) {
            canvas.drawPath(mPath, mPaint);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false while drawing is off leaves the events to the view's own handling.
        if (!mDrawTouch) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing on each down keeps only the current gesture's track and restarts the
                // moved test.
                reset();
                mDownX = event.getX();
                mDownY = event.getY();
                mPath.moveTo(mDownX, mDownY);
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(event.getX(), event.getY());
                // Distance is measured from the down point, not the previous point, on either
                // axis: with slop 16 and down at (100,100), a move to (110,120) has dy 20 > 16, so
                // moved becomes true and stays true until the next reset even if the finger comes
                // back.
                if (Math.abs(event.getX() - mDownX) > mTouchSlop || Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mMoved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mInteractiveListener != null) {
                    // Up and cancel both report; the track stays drawn until the next down or
                    // reset.
                    mInteractiveListener.onInteractiveEnd(mMoved);
                }
                break;
            default:
                break;
        }
        mView.invalidate();
        // Consuming every event while drawing is on is what makes the view keep sending the move
        // and up events of the gesture.
        return true;
    }

    /** whether the finger moved beyond the touch slop since it went down */
    public boolean checkTouchMoveState() {
        return mMoved;
    }

    public void reset() {
        mPath.reset();
        mMoved = false;
        mView.invalidate();
    }

    public void startVibrate(long millis) {
        Vibrator vibrator = (Vibrator) mView.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Nothing happens when the service is missing or the device has no vibrator.
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }

    public interface IInteractiveListener {
        /** @param moved whether the finger drew a track (moved beyond the touch slop) */
        void onInteractiveEnd(boolean moved);
    }
}
