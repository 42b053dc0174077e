/*
 * A FrameLayout that clips all of its drawing, background and children included, to a rectangle
 * whose two top corners are rounded by a fixed dimension. The clip path is rebuilt from the view
 * size whenever that size changes, and draw applies it before the superclass paints.
 */
package com.iqiyi.finance.commonforpay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.iqiyi.finance.commonforpay.CommonPayResources;

/**
 * 支持顶部圆角的FrameLayout，其他角无圆角。
 */
public class RoundFrameLayout extends FrameLayout {

    private float[] radii;
    private RectF rectF = new RectF();
    private Path clipPath;

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 参看onDraw源码表明需要设置为false，这样onDraw才会执行
        setWillNotDraw(false);
        clipPath = new Path();
        radii = buildRadii(getResources().getDimensionPixelOffset(CommonPayResources.DimenIds.f_dimen_fragment_container_radius));
    }

    private float[] buildRadii(int cornerRadius) {
        return new float[]{
                cornerRadius, cornerRadius, //左上 x,y
                cornerRadius, cornerRadius, //右上 x,y
                0, 0, //右下 x,y
                0, 0 //左下 x,y
        };
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateRect(w, h);
    }

    private void updateRect(int w, int h) {
        rectF.left = 0;
        rectF.top = 0;
        rectF.right = w;
        rectF.bottom = h;
        clipPath.reset();
        // Clockwise round rect with per-corner radii, built after a reset so a resize leaves no
        // old outline in the path.
        clipPath.addRoundRect(rectF, radii, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        // Clipping before super.draw makes the background, onDraw and the dispatched children all
        // keep to the rounded top.
        canvas.clipPath(clipPath);
        super.draw(canvas);
    }
}
