package com.cloud.game.cloudgame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A view that floats over a page. The user can drag it up and down; when let go it stays where it
 * was dropped and reports its new position (its top, in pixels). It refreshes itself each time it
 * is shown on a window.
 */
public class BaseFloatView extends FrameLayout {
    private float downRawY;
    private float downTranslationY;

    public BaseFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawY = event.getRawY();
                downTranslationY = getTranslationY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationY(downTranslationY + event.getRawY() - downRawY);
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getRawY() - downRawY) < 10) {
                    performClick();
                } else {
                    onStateChanged((int) (getTop() + getTranslationY()));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onRefresh();
    }

    void onStateChanged(int newPosition) {
    }

    protected void onRefresh() {
    }
}
