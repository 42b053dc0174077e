package com.velreren.financesdk.forpay.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * A sheet laid over the bottom of its page: it slides in over a dimmed background and slides out
 * (slideView) when it closes.
 */
public class BaseHalfDialog extends RelativeLayout {

    public BaseHalfDialog(Context context) {
        super(context);
    }

    public BaseHalfDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseHalfDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseHalfDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** The background fades in while the sheet moves up by its own height, over 300 ms. */
    protected void slideIn(View background, View sheet) {
        if (background != null) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(300);
            background.startAnimation(fade);
        }
        if (sheet != null) {
            TranslateAnimation slide = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            slide.setDuration(300);
            sheet.startAnimation(slide);
        }
    }

    /** The sheet moves down by its own height, over 300 ms. */
    public void slideView(View background, View sheet) {
        if (sheet != null) {
            TranslateAnimation slide = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
            slide.setDuration(300);
            sheet.startAnimation(slide);
        }
    }
}
