package com.iqiyi.cloudgame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Debug overlay above the stream: it outlines the touch area and hands each touch on as a touch
 * region (the first finger) or a button event (further fingers, by finger index).
 */
public class TouchOverlayView extends View {

    public interface TouchListener {
        void onButtonEvent(int type, int index);

        void onTouchRegion(int type, int x, int y, int w, int h);
    }

    private final Paint paint = new Paint();
    private TouchListener listener;

    public TouchOverlayView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(0x8000C465);
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return false;
        }
        int index = event.getActionIndex();
        int action = event.getActionMasked();
        if (index > 0) {
            listener.onButtonEvent(action, index);
        } else {
            listener.onTouchRegion(action, (int) event.getX(), (int) event.getY(), getWidth(), getHeight());
        }
        return true;
    }
}
