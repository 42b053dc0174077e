/*
 * Lays out every child at one fixed size set by setFixedSize, centered inside this layout. Until
 * both sizes are non-zero, children are not measured here and onLayout falls back to this layout's
 * own measured size. The layout sizes itself from its parent's measure specs, whatever the fixed
 * size is.
 */
package com.iqiyi.finance.bankcardscan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 尺寸固定的Layout
 *
 */

public class FixedSizeLayout extends ViewGroup {

    private static final String LOG_TAG = "FixedSizeLayout";

    private int desiredWidth;
    private int desiredHeight;

    public FixedSizeLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public FixedSizeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FixedSizeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    public void setFixedSize(int width, int height) {
        this.desiredWidth = width;
        this.desiredHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Children get the fixed size as an EXACTLY spec, whatever layout params they declare.
        if( desiredHeight != 0 && desiredWidth != 0) {
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                getChildAt(i).measure(
                        MeasureSpec.makeMeasureSpec(desiredWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY)
                );
            }
        }

        setMeasuredDimension(
                getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec)
        );
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = desiredWidth > 0 ? desiredWidth : getMeasuredWidth();
        int height = desiredHeight > 0 ? desiredHeight : getMeasuredHeight();

        // 子View居中摆放
        int paddingY = (b - t - height) / 2;
        // Child positions are relative to this layout, so only its size (r - l, b - t) matters. A
        // 1080x1920 layout with a 720x480 child gives paddingX 180 and paddingY 720, placing the
        // child at (180, 720)-(900, 1200). A child larger than the layout gets negative offsets
        // and overhangs both edges.
        int paddingX = (r - l - width) / 2;

        int left = paddingX;
        int right = width + paddingX;
        int top = paddingY;
        int bottom = height + paddingY;

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).layout(left, top, right, bottom);
        }
    }



}
