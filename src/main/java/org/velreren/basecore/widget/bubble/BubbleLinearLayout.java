/*
 * Paints its own background as one path: a rounded rectangle covering the view except for an
 * arrow-sized strip on the arrow side, plus a triangle in that strip pointing out to the view's
 * edge. Padding on the arrow side keeps the children off that strip, and it is recomputed whenever
 * the orientation changes. The arrow's horizontal place comes from the gravity and the offset. The
 * bubble is drawn in onDraw, before the children.
 */
package org.velreren.basecore.widget.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * LinearLayout drawn as a rounded bubble with an arrow on its top or bottom edge.
 */
public class BubbleLinearLayout extends LinearLayout {
    /** arrow on the top edge */
    public static final int ORIENTATION_TOP = 0;
    /** arrow on the bottom edge */
    public static final int ORIENTATION_BOTTOM = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final float mArrowSize;
    private final float mRadius;
    private int mArrowOrientation = ORIENTATION_TOP;
    private int mArrowGravity = Gravity.CENTER_HORIZONTAL;
    private int mArrowOffset;

    public BubbleLinearLayout(Context context) {
        this(context, null);
    }

    public BubbleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default; without this the bubble would never be painted.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        // The arrow is 7 dp tall and 7 dp to each side of its tip; the corners have an 8 dp
        // radius.
        mArrowSize = 7 * density;
        mRadius = 8 * density;
        mPaint.setColor(Color.WHITE);
        setEnableDrawMask(true);
        updatePadding();
    }

    /** Whether the bubble casts its own soft shadow (on by default). */
    public void setEnableDrawMask(boolean enable) {
        if (enable) {
            float density = getResources().getDisplayMetrics().density;
            // A translucent black shadow with a 4 dp blur, shifted 1 dp downwards.
            mPaint.setShadowLayer(4 * density, 0, density, 0x33000000);
        } else {
            mPaint.clearShadowLayer();
        }
        invalidate();
    }

    public void setPaintColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    /** @param orientation ORIENTATION_TOP or ORIENTATION_BOTTOM */
    public void setArrowOrientation(int orientation) {
        mArrowOrientation = orientation;
        updatePadding();
        invalidate();
    }

    /** @param style 0 arrow at the start, 2 at the end, else centred */
    public void setArrowStyle(int style) {
        mArrowGravity = style == 0 ? Gravity.START : style == 2 ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        invalidate();
    }

    /**
     * The gravity is compared exactly with START and END; any other value centres the arrow. The
     * offset moves the arrow inwards from the start or end, or to the right from the centre.
     */
    public void setArrowPosition(int gravity, int offset) {
        mArrowGravity = gravity;
        mArrowOffset = offset;
        invalidate();
    }

    private void updatePadding() {
        int arrow = (int) mArrowSize;
        // Left and right padding are set to 0 and the padding on the side without an arrow too,
        // replacing padding from XML; at density 2 an arrow at the top gives 14 px of top padding.
        setPadding(0, mArrowOrientation == ORIENTATION_TOP ? arrow : 0, 0,
                mArrowOrientation == ORIENTATION_BOTTOM ? arrow : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = mArrowOrientation == ORIENTATION_TOP ? mArrowSize : 0;
        float bottom = getHeight() - (mArrowOrientation == ORIENTATION_BOTTOM ? mArrowSize : 0);
        mRect.set(0, top, getWidth(), bottom);
        mPath.reset();
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        float x;
        if (mArrowGravity == Gravity.START) {
            // Radius plus arrow size puts the triangle's left corner where the rounded corner
            // ends: at density 2, 16 + 14 + 0 = 30, so the base starts at 16.
            x = mRadius + mArrowSize + mArrowOffset;
        } else if (mArrowGravity == Gravity.END) {
            x = getWidth() - mRadius - mArrowSize - mArrowOffset;
        } else {
            x = getWidth() / 2f + mArrowOffset;
        }
        // The triangle's base lies on the rectangle's edge and its tip on the view's edge, inside
        // the strip left by the padding.
        if (mArrowOrientation == ORIENTATION_TOP) {
            mPath.moveTo(x - mArrowSize, top);
            mPath.lineTo(x, 0);
            mPath.lineTo(x + mArrowSize, top);
        } else {
            mPath.moveTo(x - mArrowSize, bottom);
            mPath.lineTo(x, getHeight());
            mPath.lineTo(x + mArrowSize, bottom);
        }
        // Both shapes are in one path and filled with the same paint, so the arrow and the body
        // form one bubble with one shadow.
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        // The bubble is painted before anything the base class draws.
        super.onDraw(canvas);
    }
}
