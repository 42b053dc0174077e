/*
 * Shows a spinning Lottie loading indicator that plays only while visible. init reads the Lottie
 * autoplay attribute, loads spin_loading.json when no animation file is set in XML, and adds a
 * per-frame listener. Playback starts on attach, in setAutoPlay or in setVisibility only when
 * autoplay is on and the view is visible, while detaching or any non-visible visibility cancels
 * it. The listener holds the view weakly and also cancels a running animation on any frame where
 * the view is not VISIBLE.
 */
package org.velreren.basecore.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.LottieValueCallback;

import java.lang.ref.WeakReference;

import org.velreren.basecore.widget.loadingview.R;

public class SpinLoadingView extends LottieAnimationView {

    public static final float DEFAULT_SCALE = 0.5f;
    private float mScale = DEFAULT_SCALE;
    private boolean mAutoPlay = false;

    public SpinLoadingView(Context context) {
        super(context);
        init(null, 0, 0);
    }

    public SpinLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    public SpinLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr, 0);
    }

    protected void init(AttributeSet attrs, final int defStyleAttr, int defStyleRes) {
        // Reads LottieAnimationView's own styleable, so the usual Lottie XML attributes also
        // configure this view.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.LottieAnimationView, defStyleAttr, defStyleRes);
        if(array != null) {
            // Autoplay is kept here so playback can follow attach and visibility.
            mAutoPlay = array.getBoolean(R.styleable.LottieAnimationView_lottie_autoPlay, false);
            if(!array.hasValue(R.styleable.LottieAnimationView_lottie_fileName)) {
                setAnimation("spin_loading.json");
            }
            array.recycle();
        }
        addAnimatorUpdateListener(new LottieListener(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Playback waits until the view is attached and visible.
        if(mAutoPlay && getVisibility() == VISIBLE) {
            playAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation once the view leaves the window so it does not keep running.
        reset();
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        // Applies at once: autoplay on while visible plays, on while hidden cancels, and off
        // leaves any current playback as it is.
        checkAutoAnimation(getVisibility());
    }

    private void checkAutoAnimation(int visibility) {
        if(mAutoPlay) {
            if(visibility == VISIBLE) {
                playAnimation();
            } else {
                reset();
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding always cancels, whatever autoplay says; showing only plays when autoplay is on.
        if(visibility == View.VISIBLE) {
            checkAutoAnimation(visibility);
        } else {
            reset();
        }
    }

    public void reset() {
        cancelAnimation();
    }

    public void setLoadingColor(@ColorInt int loadingColor) {
        // The "**" key path matches every layer, and SRC_ATOP keeps each shape's alpha while
        // replacing its colour, so the whole spinner takes loadingColor.
        addValueCallback(
                new KeyPath("**"),
                LottieProperty.COLOR_FILTER,
                new LottieValueCallback<ColorFilter>() {
                    @Override
                    public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                        return new PorterDuffColorFilter(loadingColor, PorterDuff.Mode.SRC_ATOP);
                    }
                }
        );
    }

    private static class LottieListener implements ValueAnimator.AnimatorUpdateListener {

        /**
         * A weak reference keeps the animator from holding the view in memory.
         */
        private WeakReference<LottieAnimationView> viewRef;

        public LottieListener(LottieAnimationView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            LottieAnimationView view = viewRef.get();
            // Checked on every frame, so a running animation stops on the first frame after the
            // view stops being VISIBLE.
            if(view != null && view.getVisibility() != View.VISIBLE && view.isAnimating()) {
                view.cancelAnimation();
            }
        }
    }
}
