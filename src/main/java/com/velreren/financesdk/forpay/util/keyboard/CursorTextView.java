package com.velreren.financesdk.forpay.util.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One box of the password row: it shows a dot for a typed digit and, while selected (the next box
 * to fill), a cursor line in the cursor colour.
 */
public class CursorTextView extends TextView {
    private final Paint cursorPaint = new Paint();

    public CursorTextView(Context context) {
        this(context, null);
    }

    public CursorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cursorPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        cursorPaint.setColor(getCurrentTextColor());
    }

    public void setmCursorColor(int color) {
        cursorPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected() && getText().length() == 0) {
            float x = getWidth() / 2f;
            canvas.drawLine(x, getHeight() / 4f, x, getHeight() * 3 / 4f, cursorPaint);
        }
    }
}
