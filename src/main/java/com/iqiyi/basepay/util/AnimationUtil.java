/*
 * Creates 300 ms slide animations and starts an endless spin on a view. The enter slide moves a
 * view up from one of its own heights below into place. The exit slide moves it down out of place
 * by one of its own heights.
 */
package com.iqiyi.basepay.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Slide-in / slide-out of the cashier panels and the spinning submit icon.
 */
public class AnimationUtil {
    private static final long DURATION = 300;

    public static Animation getEnterAnimation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(DURATION);
        return animation;
    }

    public static Animation getExitAnimation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(DURATION);
        return animation;
    }

    public static Animation enterAnimation() {
        return getEnterAnimation();
    }

    public static Animation exitAnimation() {
        return getExitAnimation();
    }

    public static void startRotate(View view) {
        if (view == null) {
            return;
        }
        // Turns about the view's centre, one full turn per second. It repeats forever at constant
        // speed, because of the linear interpolator, until the view's animation is cleared or
        // replaced.
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotate);
    }
}
