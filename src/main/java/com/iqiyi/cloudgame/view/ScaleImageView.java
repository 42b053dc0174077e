/*
 * Zooms its drawn image about the view's centre by putting a scale matrix on the canvas in onDraw.
 * GameLoadingView drives setScale from its zoom animation, and each call rebuilds the matrix and
 * redraws.
 */
package com.iqiyi.cloudgame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;

public class ScaleImageView extends GameSimpleDraweeView {

    private Matrix scaleMatrix;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMatrix();
    }

    public ScaleImageView(Context context) {
        super(context);
        initMatrix();
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMatrix();
    }

    private void initMatrix() {
        scaleMatrix = new Matrix();
        scaleMatrix.postScale(scaleX, scaleY);
    }

    /**
     * The pivot comes from the current size, so calls made before layout (size 0) scale from the
     * top-left corner. Example: a 1080x1920 view at 1.2 has its pivot at (540, 960) and spreads
     * 108 px past each side and 192 px past the top and bottom.
     */
    public void setScale(float x, float y) {
        scaleX = x;
        scaleY = y;
        int px = getWidth() / 2;
        int py = getHeight() / 2;
        scaleMatrix.setScale(scaleX, scaleY, px, py);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Save and restore limit the scale to this view's drawing, so it does not carry over to
        // later drawing on the same canvas.
        int checkPoint = canvas.save();
        canvas.concat(scaleMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(checkPoint);
    }
}
