/*
 * Shows the loading screen for a cloud game session. It inflates a portrait or landscape layout
 * chosen from the activity's requested orientation. When attached, it picks one of two looks: a
 * white page with the game's cover and name when the entity has no loading picture, or that
 * picture on black with a slow zoom. setProgress animates the loading bar forward from the last
 * shown value. dismiss only marks the view; the view hides itself once an animated progress value
 * reaches 1.0. setGamePlayEntity must be called before attachment, or none of this setup runs.
 */
package com.iqiyi.cloudgame.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.cloudgame.CloudGameResources;
import com.iqiyi.cloudgame.utils.ScreenUtils;
import com.iqiyi.cloudgame.entity.GamePlayEntity;

public class GameLoadingView extends RelativeLayout {

    private ScaleImageView loadingPic;
    private View gameInfoLayer;
    private GameSimpleDraweeView gameCover;
    private TextView gameName;
    private GameLoadingBar loadingBar;
    private TextView tipsText;
    private View loadingMask;
    private Activity activity;

    private ValueAnimator progressAnimator;
    private ValueAnimator zoomAnimator;
    private DecelerateInterpolator interpolator;

    private boolean dismissed = false;
    private float progress;
    private GamePlayEntity playEntity;

    private void initViews(Context context) {
        // The cast means this view can only be built from an Activity context. Both layouts must
        // contain every id looked up below.
        activity = (Activity) context;
        // Only SCREEN_ORIENTATION_PORTRAIT picks the portrait layout. Every other requested
        // orientation, including unspecified, gets the landscape layout.
        boolean portrait = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (portrait) {
            LayoutInflater.from(context).inflate(CloudGameResources.LayoutRes.cloud_game_loading_port_layout, this);
        } else {
            LayoutInflater.from(context).inflate(CloudGameResources.LayoutRes.cloud_game_loading_land_layout, this);
        }
        loadingPic = (ScaleImageView) findViewById(CloudGameResources.IdRes2.game_loading_pic);
        gameInfoLayer = findViewById(CloudGameResources.IdRes2.game_info_layer);
        gameCover = (GameSimpleDraweeView) findViewById(CloudGameResources.IdRes2.game_cover);
        gameName = (TextView) findViewById(CloudGameResources.IdRes2.game_name);
        loadingMask = findViewById(CloudGameResources.IdRes2.loading_mask);
        loadingBar = (GameLoadingBar) findViewById(CloudGameResources.IdRes2.cloud_game_loading_bar);
        tipsText = (TextView) findViewById(CloudGameResources.IdRes2.cloud_game_loading_tips);
        // A single decelerating interpolator is shared by the progress and zoom animators.
        interpolator = new DecelerateInterpolator();
    }

    /**
     * Gives the loading picture a 16:9 shape based on the screen's short side. Entities that
     * support full screen, or whose manufacturer code is 4, keep the size from the layout.
     */
    private void adjustPicSize() {
        if (playEntity.isSupportFullScreen() || playEntity.getManufacturer() == 4) {
            return;
        }
        boolean vertical = playEntity.isVertical();
        ViewGroup.LayoutParams layoutParams = loadingPic.getLayoutParams();
        if (vertical) {
            // Example on a 1080x2340 screen: vertical gives width = 1080 and height = 1080*16/9 =
            // 1920; landscape gives height = 1080 and width = 1920. Integer division truncates.
            layoutParams.width = getScreenWidth(true);
            layoutParams.height = (layoutParams.width * 16) / 9;
        } else {
            layoutParams.height = getScreenHeight(false);
            layoutParams.width = (layoutParams.height * 16) / 9;
        }
    }

    /**
     * Uses min/max of the reported dimensions, so true always yields the shorter side and false
     * the longer, whatever the current rotation.
     */
    private int getScreenWidth(boolean orientationPort) {
        if (orientationPort) {
            return Math.min(ScreenUtils.getScreenWidth((Context) activity), ScreenUtils.getScreenHeight((Context) activity));
        } else {
            return Math.max(ScreenUtils.getScreenWidth((Context) activity), ScreenUtils.getScreenHeight((Context) activity));
        }
    }

    /**
     * Mirrors getScreenWidth: true yields the longer side and false the shorter.
     */
    private int getScreenHeight(boolean orientationPort) {
        if (orientationPort) {
            return Math.max(ScreenUtils.getScreenWidth((Context) activity), ScreenUtils.getScreenHeight((Context) activity));
        } else {
            return Math.min(ScreenUtils.getScreenWidth((Context) activity), ScreenUtils.getScreenHeight((Context) activity));
        }
    }

    /**
     * isShowing turns false at once, but the view stays visible until a setProgress animation
     * reaches 1.0.
     */
    public void dismiss() {
        dismissed = true;
    }

    public GameLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }
    
    public GameLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GameLoadingView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Read only in onAttachedToWindow, so it must be set before the view is attached to take
     * effect.
     */
    public void setGamePlayEntity(GamePlayEntity entity) {
        playEntity = entity;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playEntity != null) {
            adjustPicSize();
            // A null or empty loading-picture URL selects the cover-and-name layer.
            if (TextUtils.isEmpty(playEntity.getLoadingPic())) {
                setBackgroundColor(Color.WHITE);
                gameInfoLayer.setVisibility(VISIBLE);
                loadingPic.setVisibility(GONE);
                loadingMask.setVisibility(GONE);
                gameCover.setImageURI(playEntity.getAppCover());
                gameName.setText(playEntity.getGameName());
                tipsText.setTextColor(Color.parseColor("#222222"));
            } else {
                setBackgroundColor(Color.BLACK);
                gameInfoLayer.setVisibility(GONE);
                loadingMask.setVisibility(VISIBLE);
                loadingPic.setVisibility(VISIBLE);
                loadingPic.setImageURI(playEntity.getLoadingPic());
                // The zoom runs only in the picture branch and is cancelled in
                // onDetachedFromWindow.
                startPicZoom();
                tipsText.setTextColor(Color.parseColor("#ffffff"));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the 10-second zoom from updating a detached view.
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
            zoomAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Sets progress straight to 0 with no animation, so later setProgress calls animate up from 0.
     */
    public void show() {
        dismissed = false;
        setVisibility(View.VISIBLE);
        updateProgress(0f);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE && !dismissed;
    }
    public void setTips(String tips) {
        tipsText.setText(tips);
    }

    /**
     * Progress only moves forward: a target at or below the current value is ignored. Example: at
     * 0.3, setProgress(0.8, 500) animates 0.3 to 0.8 over 500 ms, slowing toward the end.
     */
    public void setProgress(float targetProgress, int millSeconds) {
        if (progress >= targetProgress) {
            return;
        }
        // The old animator is stopped and stripped of listeners, so it cannot keep writing
        // progress while the new one runs.
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator.removeAllUpdateListeners();
        }
        progressAnimator = ValueAnimator.ofFloat(progress, targetProgress).setDuration(millSeconds);
        progressAnimator.setInterpolator(interpolator);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                updateProgress(value);
                // The view hides only here, once the animated value hits 1.0 after dismiss has
                // been called.
                if (value >= 1.0f && dismissed) {
                    setVisibility(GONE);
                }
            }
        });
        progressAnimator.start();
    }

    private void startPicZoom() {
        // Grows the picture from 1.0x to 1.2x over 10 s and runs once.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 1.2f).setDuration(10000);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                loadingPic.setScale(value, value);
            }
        });
        animator.start();
        zoomAnimator = animator;
    }

    private void updateProgress(float value) {
        // Records the shown value, which becomes the start point and the lower bound for the next
        // setProgress.
        progress = value;
        loadingBar.updateProgress(value);
    }
}
