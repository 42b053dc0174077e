/*
 * Extends BaseTextView so that a tap or long press on a ClickableSpan is handled by that span.
 * Each touch event records its position, and performClick and performLongClick look up the span
 * under the last recorded point and hand the event to it before the normal click handling. Spans
 * that implement OnSpanClickListener or OnSpanLongClickListener decide for themselves whether the
 * event is consumed. onMeasure also trims extra space below the last line on API levels 17 to 23
 * when line spacing extra is set.
 */
package com.velreren.qyui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.text.SpannedString;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velreren.qyui.config.DebugConfig;

public class LinkTextView extends BaseTextView {
    public interface OnSpanClickListener {
        boolean onSpanClick(View v);
    }

    public interface OnSpanLongClickListener {
        boolean onSpanLongClick(View v);
    }

    public LinkTextView(Context context) {
        this(context, null);
    }

    public LinkTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 最后有效的位置
     */
    private PointF lastTouchPoint = new PointF();

    /**
     * Each event overwrites the point, so a click is matched against the last event delivered
     * before it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastTouchPoint.set(event.getX(), event.getY());
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        ClickableSpan clickableSpan = findClickableSpanAt(lastTouchPoint);
        if (dispatchSpanClick(this, clickableSpan)) {
            return true;
        }
        return super.performClick();
    }

    @Override
    public boolean performLongClick() {
        try {
            ClickableSpan clickableSpan = findClickableSpanAt(lastTouchPoint);
            if (dispatchSpanLongClick(this, clickableSpan)) {
                return true;
            }
            return super.performLongClick();
        } catch (Exception e) {
            // When DebugConfig.isDebug() is true the exception is rethrown; otherwise it is
            // printed and the long press reports that it was not handled.
            if (DebugConfig.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A span without the listener interface gets onClick and the click counts as consumed; a
     * listener span's return value decides whether super.performClick still runs.
     */
    private boolean dispatchSpanClick(TextView textView, ClickableSpan clickableSpan) {
        if (clickableSpan != null) {
            if (clickableSpan instanceof OnSpanClickListener) {
                return ((OnSpanClickListener) clickableSpan).onSpanClick(textView);
            } else {
                clickableSpan.onClick(textView);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * A long press on a span without the listener interface falls back to the span's onClick, the
     * same as a tap.
     */
    private boolean dispatchSpanLongClick(TextView textView, ClickableSpan clickableSpan) {
        if (clickableSpan != null) {
            if (clickableSpan instanceof OnSpanLongClickListener) {
                return ((OnSpanLongClickListener) clickableSpan).onSpanLongClick(textView);
            } else {
                clickableSpan.onClick(textView);
                return true;
            }
        }
        return false;
    }

    private ClickableSpan findClickableSpanAt(PointF lastTouchPoint) {
        ClickableSpan[] link = null;
        if (lastTouchPoint == null) {
            return null;
        }
        try {
            // Only a SpannedString instance is searched; any other CharSequence type, including
            // other Spanned classes, yields no span. The touch point is moved into text
            // coordinates, for example x 50 with total left padding 10 and scrollX 0 gives 40, and
            // then mapped to a line and a character offset.
            if (getText() instanceof SpannedString) {
                SpannedString spannedString = (SpannedString) getText();
                int x = (int) lastTouchPoint.x;
                int y = (int) lastTouchPoint.y;

                x -= getTotalPaddingLeft();
                y -= getTotalPaddingTop();

                x += getScrollX();
                y += getScrollY();

                Layout layout = getTextLayout();
                if (layout != null) {
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    if (getText() == null || off > getText().length()) {
                        return null;
                    }

                    // The zero-width range at off returns the spans covering that offset, and when
                    // several overlap the first in the array wins.
                    link = spannedString.getSpans(off, off, ClickableSpan.class);
                    if (link.length != 0) {
                        return link[0];
                    }
                }
            }
        } catch (Exception e){
            if (DebugConfig.isDebug()){
                throw e;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // On API 17–23 with positive line spacing extra, the measured height is reduced by
            // getExtraBottomSpace().
            if (Build.VERSION.SDK_INT > 16 && Build.VERSION.SDK_INT < 24 && getLineSpacingExtra() > 0) {
                int height = getMeasuredHeight();
                int amountEllipsis = getExtraBottomSpace();
                if (amountEllipsis > 0) {
                    setMeasuredDimension(getMeasuredWidth(), height - amountEllipsis);
                }
            }
        } catch (Exception e){
            if (DebugConfig.isDebug()){
                throw e;
            }
        }
    }

    private Rect textBounds = new Rect();

    /**
     * Returns how far the last line's bounds reach below its font descent, for example bottom 120,
     * baseline 100 and descent 8 give 12. It is 0 when there are no lines or no layout, or when
     * the measured height differs from the layout height.
     */
    public int getExtraBottomSpace() {
        textBounds.setEmpty();
        int line = getLineCount() - 1;
        if (line < 0)
            return 0;
        Layout layout = getTextLayout();
        if (layout == null)
            return 0;
        int baseLine = getLineBounds(line, textBounds);
        int amountEllipsis = 0;
        if (getMeasuredHeight() == layout.getHeight())
            amountEllipsis = textBounds.bottom -
                    (baseLine + layout.getPaint().getFontMetricsInt().descent);
        return amountEllipsis;
    }
}
