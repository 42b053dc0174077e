/*
 * Draws the scanning overlay on top of the camera preview. It darkens everything outside the
 * CameraManager's framing rect and draws filled corner brackets at the rect's four corners. When
 * enabled, it also draws a line on each side that the latest AlignResult marks as aligned. Nothing
 * is drawn until setCameraManager has been called and the manager returns a framing rect. setBoxes
 * stores the newest result and asks for a redraw, while the color and real-time-line setters only
 * take effect on the next draw.
 */
package com.iqiyi.finance.bankcardscan.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.iqiyi.finance.bankcardscan.R;
import com.iqiyi.finance.bankcardscan.camera.CameraManager;
import com.iqiyi.pay.wallet.scan.detection.BoxAlignUtils;

/**
 * 对准辅助框
 *
 */

public class BoxDetectorView extends View {

    private static final String LOG_TAG = "BoxDetectorView";

    private Paint alignLinePaint = new Paint();
    private Paint maskPaint = new Paint();

    private int cornerStroke;
    private int cornerLength;

    private CameraManager cameraManager;
    private Path cornerPath;

    /**
     * Latest detection result; it is null until setBoxes is called, and while it is null no side
     * lines are drawn.
     */
    private BoxAlignUtils.AlignResult boxes = null;
    private Rect boxRect = new Rect();

    /**
     * 是否绘制实时对齐线
     */
    private boolean drawRealTimeAlign = true;

    public BoxDetectorView(Context context) {
        super(context);
        init(context);
    }

    public BoxDetectorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BoxDetectorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        final Resources resources = context.getResources();

        cornerLength = resources.getDimensionPixelSize(R.dimen.p_dimen_16);
        cornerStroke = resources.getDimensionPixelSize(R.dimen.p_dimen_2);

        alignLinePaint.setColor(resources.getColor(R.color.p_color_FF7E00));
        alignLinePaint.setStrokeWidth(cornerStroke);

        maskPaint.setColor(resources.getColor(R.color.q_color_7f000000));

        cornerPath = null;
    }

    public void setAlignLineColor(@ColorInt int color) {
        alignLinePaint.setColor(color);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void setBoxes(BoxAlignUtils.AlignResult boxInfo) {
        this.boxes = boxInfo;
        // postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
        postInvalidate();
    }

    public void setDrawRealTimeAlign(boolean drawRealTimeAlign) {
        this.drawRealTimeAlign = drawRealTimeAlign;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return;
        }

        final int width = canvas.getWidth();
        final int height = canvas.getHeight();
        Rect rect = cameraManager.getFramingRect();
        if (rect == null) {
            return;
        }

        final float left = rect.left;
        final float top = rect.top;
        // 右、下边界各加1
        final float bottom = rect.bottom + 1F;
        final float right = rect.right + 1F;

        // The four bands don't overlap: top and bottom span the full width, and the side bands
        // cover only the rows between them, so no area is darkened twice. Because right was pushed
        // out by one, a rect spanning x 100 to 300 stays clear from 100 through 300, and the right
        // band starts at 301.
        canvas.drawRect(0F, 0F, width, top, maskPaint);
        canvas.drawRect(0F, bottom, width, height, maskPaint);
        canvas.drawRect(0F, top, left, bottom, maskPaint);
        canvas.drawRect(right, top, width, bottom, maskPaint);

        // The path is built on the first draw from that draw's framing rect and reused afterwards.
        // Each corner is two bars, cornerLength long and cornerStroke thick, filled by the paint's
        // default fill style. With length 48 and stroke 6, the top-left bars cover 48x6 and 6x48
        // pixels from (left, top).
        if (cornerPath == null) {
            cornerPath = new Path();
            cornerPath.addRect(left, top, left + cornerLength, top + cornerStroke, Path.Direction.CW);
            cornerPath.addRect(left, top, left + cornerStroke, top + cornerLength, Path.Direction.CW);

            cornerPath.addRect(right - cornerLength, top, right, top + cornerStroke, Path.Direction.CW);
            cornerPath.addRect(right - cornerStroke, top, right, top + cornerLength, Path.Direction.CW);

            cornerPath.addRect(right - cornerStroke, bottom - cornerLength, right, bottom, Path.Direction.CW);
            cornerPath.addRect(right - cornerLength, bottom - cornerStroke, right, bottom, Path.Direction.CW);

            cornerPath.addRect(left, bottom - cornerLength, left + cornerStroke, bottom, Path.Direction.CW);
            cornerPath.addRect(left, bottom - cornerStroke, left + cornerLength, bottom, Path.Direction.CW);
        }
        canvas.drawPath(cornerPath, alignLinePaint);

        // 需要使用直线将 base-align 的线条画出来，下标依次为左、上、右、下边
        if (boxes != null && drawRealTimeAlign) {
            boxRect.set(rect);
            // Insetting by half the stroke keeps each centered line inside the frame: with stroke
            // 6 the left line sits at left + 3 and covers left to left + 6. An odd stroke is
            // halved by integer division, so 5 insets by 2.
            boxRect.inset(cornerStroke / 2, cornerStroke / 2);

            // aligned needs at least four entries; each side is checked on its own, so any subset
            // of the four lines can appear.
            if (boxes.aligned[0]) {
                canvas.drawLine(boxRect.left, boxRect.top, boxRect.left, boxRect.bottom, alignLinePaint);
            }

            if (boxes.aligned[1]) {
                canvas.drawLine(boxRect.left, boxRect.top, boxRect.right, boxRect.top, alignLinePaint);
            }

            if (boxes.aligned[2]) {
                canvas.drawLine(boxRect.right, boxRect.top, boxRect.right, boxRect.bottom, alignLinePaint);
            }

            if (boxes.aligned[3]) {
                canvas.drawLine(boxRect.right, boxRect.bottom, boxRect.left, boxRect.bottom, alignLinePaint);
            }
        }
    }



}
