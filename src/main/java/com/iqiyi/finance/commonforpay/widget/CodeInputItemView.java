/*
 * A single-digit code cell: an EditText limited to one decimal digit that either draws its text
 * normally or, depending on the input mode, replaces the text with a centered dot or a blinking
 * rounded cursor. The owner switches modes through setInputMode. In cursor mode each draw
 * schedules a half-second toggle of cursorVisible, and the toggle invalidates the view and so
 * draws again; this keeps the blink going until the mode changes or the view is detached. Dot and
 * cursor are painted with a Paint that follows the text color.
 */
package com.iqiyi.finance.commonforpay.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

import com.iqiyi.finance.commonforpay.CommonPayResources;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CodeInputItemView extends AppCompatEditText {

    /**
     * 输入模式：
     * 0-普通(可以显示出数字)、1-显示原点(不显示数字)、2-显示光标(不显示数字)
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface InputMode {
    }

    private Paint paint;
    private @InputMode
    int inputMode = 0;
    private RectF cursorRect;
    private float cursorWidth = 2;
    private int cursorRadius;
    private boolean cursorVisible = true;

    private Handler blinkHandler = new Handler(Looper.getMainLooper());
    /**
     * Main-looper task that flips the cursor phase; its invalidate leads back to drawCursor, which
     * posts this task again.
     */
    private Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            cursorVisible = !cursorVisible;
            invalidate();
        }
    };

    public CodeInputItemView(Context context) {
        this(context, null);
    }

    public CodeInputItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CodeInputItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // One character at most and digits only, so each cell holds a single digit.
        setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(1)
        });
        setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        setGravity(Gravity.CENTER);

        paint = new Paint();
        paint.setAntiAlias(true);
        // Dot and cursor share this paint; setTextColor keeps its color in step with the text.
        paint.setColor(getCurrentTextColor());
        cursorRadius = getResources().getDimensionPixelOffset(CommonPayResources.DimenIds.f_code_input_cursor_corner_radius);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (inputMode > 0) {
            if (inputMode == 1) {
                drawDot(canvas);
            } else if (inputMode == 2) {
                drawCursor(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    public void setCursorWidth(int width) {
        this.cursorWidth = width;
        invalidate();
    }

    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
    }

    private RectF getCursorRectF() {
        if (cursorRect == null) {
            cursorRect = new RectF();
        }
        return cursorRect;
    }

    private void drawCursor(Canvas canvas) {
        if (cursorWidth == 0) return;
        if(cursorVisible) {
            // Cursor height is 24/50 of the view height, centered; a 60x100 view with width 2
            // gives cursorHeight 48 and a rect of left 29, top 26, right 31, bottom 74.
            int cursorHeight = (int) (24 * getHeight() / 50.0f);
            RectF rectF = getCursorRectF();
            rectF.left = (getWidth() - cursorWidth) / 2.0f;
            rectF.top = (getHeight() - cursorHeight) / 2;
            rectF.right = rectF.left + cursorWidth;
            rectF.bottom = rectF.top + cursorHeight;
            canvas.drawRoundRect(rectF, cursorRadius, cursorRadius, paint);
        }
        // Rescheduling on every draw keeps one pending toggle, so extra redraws restart the 500 ms
        // wait instead of stacking blinks.
        blinkHandler.removeCallbacks(blinkRunnable);
        blinkHandler.postDelayed(blinkRunnable, 500);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        paint.setColor(color);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void drawDot(Canvas canvas) {
        // Integer math runs before the halving: height 100 gives 14*100/50 = 28, then 14.0, which
        // is drawn as the circle's radius around the center.
        int dotDiameter = (int) (14 * getHeight() / 50 / 2.0f);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, dotDiameter, paint);
    }


    public void setInputMode(@InputMode int inputMode) {
        this.inputMode = inputMode;
        // Entering cursor mode starts with the cursor shown; dropping pending toggles ends the
        // blink when leaving cursor mode, since drawCursor no longer reposts.
        if (this.inputMode == 2) {
            cursorVisible = true;
        }
        blinkHandler.removeCallbacksAndMessages(null);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the blink loop so no toggle runs for a detached view.
        blinkHandler.removeCallbacksAndMessages(null);
    }
}
