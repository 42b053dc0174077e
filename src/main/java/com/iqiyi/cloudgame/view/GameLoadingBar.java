/*
 * Shows a loading bar built from a Lottie animation with a small percentage badge that slides
 * along it. The vertical attribute picks the animation file and the bar width. updateProgress
 * takes a fraction from 0 to 1, seeks the animation to it and moves the badge. Attaching resets
 * everything to 0%, and detaching stops the animation.
 */
package com.iqiyi.cloudgame.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.cloudgame.res.DrawableRes;
import com.iqiyi.cloudgame.res.StyleableRes;
import com.iqiyi.cloudgame.utils.ScreenUtils;

import org.velreren.android.corejar.debug.DebugLog;

public class GameLoadingBar extends FrameLayout {

    private TextView progressText;

    private LottieAnimationView animationView;

    private boolean vertical;

    /**
     * Bar width in pixels, equal to the animation view width, used to work out how far the badge
     * travels.
     */
    private int barWidth;


    public GameLoadingBar(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public GameLoadingBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public GameLoadingBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    /**
     * Without attrs the bar defaults to landscape; the same attrs are passed on to both child
     * views.
     */
    private void initView(Context context, AttributeSet attrs) {
        if(attrs!=null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs,  StyleableRes.GameLoadingBar);
            try {
                vertical = typedArray.getBoolean(StyleableRes.GameLoadingBar_vertical,false);
            } finally {
                typedArray.recycle();
            }
        }

        barWidth =  vertical? ScreenUtils.dip2px(343) :ScreenUtils.dip2px(575);

        progressText = new TextView(context, attrs);
        progressText.setBackground(getResources().getDrawable(DrawableRes.cloud_game_loading_progress_bg));
        progressText.setTextColor(0xFFFFFFFF);
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
        progressText.setText("0%");
        progressText.setGravity(Gravity.CENTER_HORIZONTAL);
        progressText.setPadding(0,ScreenUtils.dip2px(9),0,0);
        LayoutParams textProgressParams = new LayoutParams(ScreenUtils.dip2px(30),ScreenUtils.dip2px(31.5f));
        textProgressParams.topMargin   = ScreenUtils.dip2px(6);
        // Added first, so the animation view is drawn above the badge where the two overlap.
        addView(progressText,textProgressParams);

        animationView = new LottieAnimationView(context, attrs);
        String path = vertical? "loading/port_loading_data.json"  :"loading/land_loading_data.json";
        animationView.setAnimation(path);
        animationView.setCacheComposition(true);
        LayoutParams params = vertical?  new LayoutParams(ScreenUtils.dip2px(343),ScreenUtils.dip2px(75)): new LayoutParams(ScreenUtils.dip2px(575),ScreenUtils.dip2px(75));

        addView(animationView,params);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(animationView !=null){
            animationView.setProgress(0);
            progressText.setTranslationX(0);
            progressText.setText("0%");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(animationView !=null){
            animationView.cancelAnimation();
            animationView.clearAnimation();
        }
    }

    /**
     * Converts num to a truncated percentage and a badge offset over barWidth minus 28 dp. With
     * num 0.5, a bar of 1150 px and 56 px for the 28 dp, the badge moves (1150 - 56) * 0.5 = 547
     * px and shows "50%"; a value of 0.999 shows "99%".
     */
    public void updateProgress(float num){
        DebugLog.d("GameLoadingBar","updateProgress:"+num);
        animationView.setProgress(num);
        int progress = (int)(num*100);
        progressText.setText(progress+"%");
        progressText.setTranslationX((int)((float)(barWidth-ScreenUtils.dip2px(28))*num));
    }
}
