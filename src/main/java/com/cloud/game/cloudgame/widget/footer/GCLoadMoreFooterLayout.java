/*
 * Spins an image while more content loads. setupView finds the image and builds one endlessly
 * repeating rotation animator. onStartLoading starts that animator and onStopLoading cancels it.
 * The start and stop helpers do nothing until setupView has set both the image and the animator,
 * so loading callbacks that arrive earlier are ignored.
 */
package com.cloud.game.cloudgame.widget.footer;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cloud.game.app.yungame.R;

public class GCLoadMoreFooterLayout extends BaseFooterLayout {

    private ImageView loadingImage;
    private ObjectAnimator rotationAnimator;

    public GCLoadMoreFooterLayout(@NonNull Context context) {
        this(context, null);
    }

    public GCLoadMoreFooterLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.refresh_footer_layout;
    }

    @Override
    protected void setupView(View view) {
        loadingImage = view.findViewById(R.id.load_more_image);
        initAnimator();
    }

    private void initAnimator() {
        // One turn from 0 to 360 degrees takes 1000 ms and repeats forever. A null interpolator
        // makes the animator use linear timing, so the spin keeps a constant speed with no easing
        // at each loop.
        rotationAnimator = ObjectAnimator.ofFloat(loadingImage, "rotation",0f,360f);
        rotationAnimator.setDuration(1000).setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setInterpolator(null);
    }

    private void startRotation() {
        if (null != loadingImage && null != rotationAnimator) {
            rotationAnimator.start();
        }
    }

    private void stopRotation() {
        if (null != loadingImage && null != rotationAnimator) {
            // cancel leaves the image at whatever angle it had reached; it does not snap back to 0
            // degrees.
            rotationAnimator.cancel();
        }
    }

    @Override
    public void onStartLoading(int translationY, boolean isVisible, boolean isAutoRefresh) {
        startRotation();
    }

    @Override
    public void onStopLoading() {
        stopRotation();
    }
}
