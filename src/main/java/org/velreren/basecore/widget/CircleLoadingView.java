/*
 * Draws a 270-degree arc whose start angle is computed from the frame's drawing time, so every
 * redraw shows it turned a little further. onDraw asks for the next animation frame itself while
 * the view is shown, so the spinner drives itself without an animator.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 转圈加载：一段旋转的圆弧，显示时转动。
 */
public class CircleLoadingView extends View {
    private static final long ROUND_MS = 1000L;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();

    public CircleLoadingView(Context context) {
        this(context, null);
    }

    public CircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.parseColor("#00CC36"));
    }

    public void setLoadingColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke width keeps the round-capped stroke inside the view;
        // without it the outer half of the ring would be clipped at the edges.
        float inset = mPaint.getStrokeWidth() / 2;
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // One full turn per ROUND_MS: at drawing time 1250 ms, 250 % 1000 = 250, and 360 * 250 /
        // 1000 = 90 degrees.
        float start = 360f * (getDrawingTime() % ROUND_MS) / ROUND_MS;
        canvas.drawArc(mBounds, start, 270f, false, mPaint);
        // Once the view or an ancestor is not visible, no further frame is requested; the loop
        // restarts on the next draw.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
