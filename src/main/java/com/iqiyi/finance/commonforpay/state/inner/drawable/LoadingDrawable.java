/*
 * Spins a 270-degree arc while loading; after setState it draws a full circle with a check mark
 * for state 0, or a cross for any other state. The spin runs by the drawable scheduling itself as
 * a Runnable every 16 ms through its Drawable callback, advancing the angle 10 degrees per frame.
 * setState stops that schedule, and start refuses to run once the state has left loading. Colours
 * and stroke width are set from outside, and the listener hears state changes.
 */
package com.iqiyi.finance.commonforpay.state.inner.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Spinning arc while loading; after setState(0) a check mark, after setState(1) a cross.
 */
public class LoadingDrawable extends Drawable implements Animatable, Runnable {
    /**
     * setState(-1) returns to this state, but the spin stays stopped until start is called again.
     */
    private static final int STATE_LOADING = -1;
    private static final long FRAME_MS = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    /**
     * Unset entries stay 0, which draw treats as "use colors[0]" for the marks.
     */
    private final int[] colors = new int[3];
    private int state = STATE_LOADING;
    private boolean running;
    private float angle;
    private AnimationListener listener;

    public LoadingDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Index 0 colours the loading arc, 1 and 2 the failure and success marks (0 keeps index 0). */
    public void setColorAt(int index, int color) {
        colors[index] = color;
        invalidateSelf();
    }

    public void setLineWidth(int width) {
        paint.setStrokeWidth(width);
        invalidateSelf();
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    /** 0 shows success, 1 failure; the listener hears each change. */
    public void setState(int newState) {
        // Stopping before the redraw keeps the scheduled spin from invalidating over the mark. The
        // listener hears only real changes, always with self = true.
        int previous = state;
        state = newState;
        stop();
        invalidateSelf();
        if (listener != null && previous != newState) {
            listener.onStateChanged(newState, previous, true);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Insetting by half the stroke plus 1 px keeps the stroke inside the bounds; a 6 px stroke
        // gives a 4 px inset on each side.
        float inset = paint.getStrokeWidth() / 2 + 1;
        arcRect.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        if (state == STATE_LOADING) {
            paint.setColor(colors[0]);
            canvas.drawArc(arcRect, angle, 270, false, paint);
            return;
        }
        // State 0 takes colors[2] and other states take colors[1]; a 0 entry falls back to
        // colors[0], so with only colors[0] set the marks use the loading colour.
        int markColor = state == 0 ? colors[2] : colors[1];
        paint.setColor(markColor != 0 ? markColor : colors[0]);
        canvas.drawArc(arcRect, 0, 360, false, paint);
        float w = arcRect.width();
        float h = arcRect.height();
        if (state == 0) {
            // Points are fractions of arcRect: in a 100 px square the check runs from (28,52) to
            // (45,68), then up to (72,36).
            canvas.drawLine(arcRect.left + w * 0.28f, arcRect.top + h * 0.52f, arcRect.left + w * 0.45f, arcRect.top + h * 0.68f, paint);
            canvas.drawLine(arcRect.left + w * 0.45f, arcRect.top + h * 0.68f, arcRect.left + w * 0.72f, arcRect.top + h * 0.36f, paint);
        } else {
            canvas.drawLine(arcRect.left + w * 0.35f, arcRect.top + h * 0.35f, arcRect.left + w * 0.65f, arcRect.top + h * 0.65f, paint);
            canvas.drawLine(arcRect.left + w * 0.65f, arcRect.top + h * 0.35f, arcRect.left + w * 0.35f, arcRect.top + h * 0.65f, paint);
        }
    }

    @Override
    public void run() {
        // Ten degrees every 16 ms is 36 frames per turn, about 0.58 s.
        angle = (angle + 10) % 360;
        invalidateSelf();
        // Rescheduling here keeps the spin going until stop unschedules it; run itself does not
        // check running.
        scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
    }

    @Override
    public void start() {
        // Keeps a second start from doubling the schedule and keeps a finished state from
        // spinning.
        if (running || state != STATE_LOADING) {
            return;
        }
        running = true;
        scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public interface AnimationListener {
        void onStateChanged(int state, int previousState, boolean self);
    }
}
