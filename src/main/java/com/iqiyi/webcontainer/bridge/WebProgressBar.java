/*
 * Draws a horizontal bar whose filled width is the view's width times progress, painted as a
 * left-to-right gradient from startColor to endColor. setProgress jumps straight to a value and
 * animateProgress moves to one over time. Both cancel any running animation first, so only one
 * animator writes progress at a time. Each change calls invalidate so onDraw repaints the bar.
 */
package com.iqiyi.webcontainer.bridge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

/**
 * Thin page-load progress bar drawn as a gradient from startColor to endColor.
 */
public class WebProgressBar extends View {
    /**
     * Both colours start as the same green, so the bar draws one solid colour until a caller
     * changes either of them.
     */
    public int startColor = Color.rgb(0, 200, 0);
    public int endColor = Color.rgb(0, 200, 0);
    private final Paint paint = new Paint();
    private float progress;
    private ValueAnimator animator;

    public interface ProgressBarListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();
    }

    public WebProgressBar(Context context) {
        super(context);
    }

    /**
     * @param progress 0..1 of the width (values above 1 fill it)
     */
    public void setProgress(float progress) {
        if (animator != null) {
            animator.cancel();
        }
        // Values above 1 are read as percentages: 50 becomes 0.5 and fills half the width, while 1
        // itself stays 1.
        this.progress = progress > 1 ? progress / 100f : progress;
        invalidate();
    }

    public void animateProgress(float to, long duration, final ProgressBarListener listener) {
        if (animator != null) {
            animator.cancel();
        }
        // The animation starts from the current progress, so the bar moves on from where it is.
        // The target is capped at 1 but is not divided by 100 the way setProgress treats values
        // above 1.
        animator = ValueAnimator.ofFloat(progress, Math.min(1f, to));
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (listener != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onAnimationStart();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    listener.onAnimationCancel();
                }
            });
        }
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With width 1000 and progress 0.3, right is 300. The gradient is rebuilt on each draw to
        // span 0 to right, so the whole colour range always fits the filled part.
        float right = getWidth() * progress;
        if (right <= 0) {
            return;
        }
        paint.setShader(new LinearGradient(0, 0, right, 0, startColor, endColor, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, right, getHeight(), paint);
    }
}
