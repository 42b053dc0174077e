/*
 * Draws a round labeled ball in its own application-panel window, tied to the activity's window
 * token, and moves it by changing its WindowManager.LayoutParams. Position changes reach the
 * screen only after attachToWindow; before that, updateWindow only edits layoutParams. A touch
 * counts as a tap unless it moves past the touch slop; a tap calls manager.onBallClick. A drag
 * moves the window, and on release refreshPosition clamps the ball and snaps it to the nearer side
 * edge. The start position and the clamping use the manager's screen size and offsets.
 */
package com.iqiyi.cloudgame.view.floatball.widget;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.iqiyi.cloudgame.utils.ScreenUtils;
import com.iqiyi.cloudgame.view.floatball.FloatBallManager;

/**
 * The float ball: a round button in its own window above the game. It can be dragged, snaps to the
 * nearer side edge when let go, and a tap goes to the manager.
 */
public class FloatBallView extends View {
    private final FloatBallManager manager;
    private final FloatBallConfig config;
    private final WindowManager.LayoutParams layoutParams;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The ball's side in pixels, from config.sizeDp; it is also the window's width and height.
     */
    private final int size;
    /**
     * Movement smaller than this many pixels from the down point still counts as a tap.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Window position at ACTION_DOWN; a drag adds the finger's raw displacement to these values.
     */
    private int downLeft;
    private int downTop;
    private boolean dragging;
    private WindowManager windowManager;

    public FloatBallView(Activity activity, FloatBallManager manager, FloatBallConfig config) {
        super(activity);
        this.manager = manager;
        this.config = config;
        size = ScreenUtils.dp(config.sizeDp);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // NOT_FOCUSABLE leaves key input with the game window, LAYOUT_NO_LIMITS lets the window
        // pass the screen edges while dragged, and TRANSLUCENT keeps the corners around the circle
        // transparent.
        layoutParams = new WindowManager.LayoutParams(size, size, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        // The token is null while the activity's decor view is not attached; attachToWindow reads
        // it again in that case.
        layoutParams.token = activity.getWindow().getDecorView().getWindowToken();
        // Sets the start position; windowManager is still null here, so only layoutParams change.
        reset();
    }

    public void attachToWindow(WindowManager windowManager) {
        this.windowManager = windowManager;
        // A panel window needs its parent window's token, so a token that was null at construction
        // is read again just before the window is added.
        if (layoutParams.token == null) {
            layoutParams.token = ((Activity) getContext()).getWindow().getDecorView().getWindowToken();
        }
        windowManager.addView(this, layoutParams);
    }

    public void detachFromWindow(WindowManager windowManager) {
        // The view is removed synchronously. Clearing windowManager makes later updateWindow calls
        // only edit layoutParams.
        windowManager.removeViewImmediate(this);
        this.windowManager = null;
    }

    /**
     * Back to the start place: the left edge at the configured height.
     */
    public void reset() {
        layoutParams.x = manager.offsetX;
        // Example: a screen height of 2000, a startHeight of 0.4 and an offsetY of 0 give y = 800.
        layoutParams.y = (int) (manager.getScreenHeight() * config.startHeight) + manager.offsetY;
        updateWindow();
    }

    /**
     * Keeps the ball inside the screen after a rotation and snaps it to the nearer side edge.
     */
    public void refreshPosition() {
        int maxX = manager.getScreenWidth() - size;
        // The status bar height is subtracted only when needsNavBarOffset returns false.
        int maxY = manager.getScreenHeight() - size - (manager.needsNavBarOffset() ? 0 : manager.getStatusBarHeight());
        // Clamps y into [0, maxY]; if maxY is negative, y becomes 0.
        layoutParams.y = Math.max(0, Math.min(layoutParams.y, maxY));
        // The snap compares the ball's center with the screen's center. Example with width 1080
        // and size 150: x = 400 gives center 475, below 540, so x becomes 0; x = 500 gives 575, so
        // x becomes maxX = 930. The snap goes to 0, not to offsetX.
        layoutParams.x = layoutParams.x + size / 2 < manager.getScreenWidth() / 2 ? 0 : maxX;
        updateWindow();
    }

    private void updateWindow() {
        // updateViewLayout fails for a view that the window manager doesn't hold, so updates wait
        // until the view is actually attached.
        if (windowManager != null && isAttachedToWindow()) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(0xCC00C465);
        // The circle fills the square view.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(size / 4f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Align.CENTER centers the text horizontally, and the baseline is moved a tenth of the
        // size below the middle so the text sits roughly centered vertically.
        canvas.drawText(config.text, size / 2f, size / 2f + size / 10f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the window itself moves; coordinates
                // local to the view would shift along with it.
                downX = event.getRawX();
                downY = event.getRawY();
                downLeft = layoutParams.x;
                downTop = layoutParams.y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Once a drag has started it continues until release, even if the finger comes
                // back inside the slop.
                if (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragging = true;
                    layoutParams.x = downLeft + (int) dx;
                    layoutParams.y = downTop + (int) dy;
                    updateWindow();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // A drag ends in a snap and never also counts as a click.
                    refreshPosition();
                } else {
                    // performClick is called first, which keeps accessibility click handling
                    // working; then the manager gets the tap.
                    performClick();
                    manager.onBallClick();
                }
                return true;
            default:
                // ACTION_CANCEL and other actions go to View's default handling, so a cancelled
                // gesture gets neither a snap nor a click.
                return super.onTouchEvent(event);
        }
    }
}
