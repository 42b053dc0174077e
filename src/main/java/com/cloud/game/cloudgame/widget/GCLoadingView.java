/*
 * Overlay that switches among three inflated panels inside one FrameLayout: a spinning loading
 * indicator, a tappable error panel and an empty-state panel. Each show method makes one panel
 * visible, sets the other two to GONE and shows the container itself, while hideLoading and
 * dismiss hide the container. A rotation animator drives the spinner; showLoading or attaching
 * starts it, and the error state, hideLoading and detaching cancel it. Tapping the error panel
 * asks a ReloadListener to reload only when the network is available.
 */
package com.cloud.game.cloudgame.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.game.CloudApplication;
import com.cloud.game.app.version.ToastUtils;
import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.image.ImageLoader;
import com.cloud.game.cloudgame.network.NetStatus;
import com.velreren.baselib.net.NetworkUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class GCLoadingView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private View loadingView, errorView, emptyView;
    private TextView loadingText, errorTips, emptyText;
    private SimpleDraweeView errorIcon, emptyIcon;
    private ImageView loadingCircle;
    private ObjectAnimator rotateAnimator;
    private ReloadListener reloadListener;
    /**
     * While true, showLoading returns without doing anything and attaching does not start the
     * spinner; setLoadingViewVisibility sets it.
     */
    private boolean animationPaused = false;

    public GCLoadingView(Context context) {
        this(context, null);
    }

    public GCLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflated with attachToRoot false and added explicitly at the end; loading is added
        // first, so the error and empty panels draw above it in the FrameLayout.
        loadingView = LayoutInflater.from(context).inflate(R.layout.gc_loading_view_loading_layout, this, false);
        errorView = LayoutInflater.from(context).inflate(R.layout.gc_loading_view_error_layout, this, false);
        emptyView = LayoutInflater.from(context).inflate(R.layout.gc_loading_view_empty_layout, this, false);

        errorView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        loadingCircle = (ImageView) loadingView.findViewById(R.id.loading_circle);
        loadingText = (TextView) loadingView.findViewById(R.id.loading_text);
        errorIcon = (SimpleDraweeView) errorView.findViewById(R.id.loading_error_iv);
        errorTips = (TextView) errorView.findViewById(R.id.loading_error_tips);
        emptyIcon = (SimpleDraweeView) emptyView.findViewById(R.id.loading_empty_icon);
        emptyText = (TextView) emptyView.findViewById(R.id.loading_empty_tv);
        emptyIcon.setTag("https://static.assets.example/gamecenter_frontend/image/classification_empty_game_icon.png");
        ImageLoader.getInstance().loadImage(emptyIcon);
        // One full turn per second, repeating indefinitely; a null interpolator makes the rotation
        // linear, so the speed is constant.
        rotateAnimator = ObjectAnimator.ofFloat(loadingCircle, "rotation",
                0f, 360f);
        rotateAnimator.setDuration(1000).setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(null);
        // The container itself handles clicks on the error panel and uses the view id in onClick
        // to recognise it.
        errorView.setOnClickListener(this);
        addView(loadingView);
        addView(errorView);
        addView(emptyView);

    }

    /**
     * loading文案
     * @param message
     */
    public void setLoadingText(String message){
        if(loadingText != null) {
            loadingText.setText(message);
        }
    }

    /**
     * loading文案
     * @param message
     */
    public void setLoadingText(int message){
        if(loadingText != null) {
            loadingText.setText(message);
        }
    }

    /**
     * loading动图
     * @param message
     */
    public void setLoadingImage(int message){
        if(loadingCircle != null) {
            loadingCircle.setBackgroundResource(message);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts only when the spinner is showing and not suppressed by
        // setLoadingViewVisibility(true). Detach always cancels.
        if(rotateAnimator!=null && loadingView.getVisibility()==VISIBLE && !animationPaused){
            rotateAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(rotateAnimator!=null)
            rotateAnimator.cancel();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == errorView.getId()) {
            // With a network, the error panel is hidden and the listener is asked to reload, so
            // the next state is up to the listener. Without one, a toast appears and showError
            // rebuilds the error panel.
            if(NetStatus.isNetworkAvailable(CloudApplication.applicationContext)){
                errorView.setVisibility(GONE);
                if(reloadListener !=null){
                    reloadListener.onReload();
                }
            } else {
                ToastUtils.showToast("网络开了小差了？请重试。");
                showError();
            }
        }
    }

    public void showLoading() {
        if (animationPaused){
            return;
        }
        if (rotateAnimator != null) {
            rotateAnimator.start();
        }
        loadingView.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        // hideLoading removes the loading panel from the hierarchy, so it is added back here
        // before the container is shown.
        if(loadingView.getParent() == null) {
            addView(loadingView);
        }
        setVisibility(VISIBLE);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
        if(rotateAnimator!=null){
            rotateAnimator.cancel();
        }
        // After this removal a later showLoading must re-add the panel; the error and empty panels
        // keep their own visibility but are hidden along with the container.
        removeView(loadingView);
        setVisibility(GONE);

    }

    public void showError() {
        if(rotateAnimator!=null){
            rotateAnimator.cancel();
        }
        errorView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        // The branch depends only on whether NetworkUtils.getAvailableNetwork(context) returns null.
        // One branch shows a bundled drawable, the other an image loaded by URL.
        if (NetworkUtils.getAvailableNetwork(context) == null) {
            errorTips.setText(R.string.phone_loading_data_not_network);
            errorIcon.setImageResource(R.drawable.icon_error_logo_network);
        } else {
            errorTips.setText(R.string.phone_loading_data_fail);
            errorIcon.setTag("https://static.assets.example/gamecenter_frontend/image/icon_error_logo_data.png");
            ImageLoader.getInstance().loadImage(errorIcon);
        }
        setVisibility(VISIBLE);

    }

    public void showEmpty() {
        showEmptyWithText("");
    }

    public void showEmptyWithText(String text) {
        setVisibility(VISIBLE);
        emptyView.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        // Null or empty text keeps whatever the empty panel already shows, so showEmpty does not
        // clear an earlier custom message.
        if (!TextUtils.isEmpty(text)) {
            emptyText.setText(text);
        }
    }

    public void dismiss() {
        // Hides the container without changing which panel is visible, so making the container
        // visible again shows the same panel.
        loadingCircle.clearAnimation();
        setVisibility(View.GONE);
    }


    public void setReloadListener(ReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    public void setLoadingViewVisibility(boolean isShow) {
        // true suppresses the loading state; it changes no panel's visibility by itself.
        this.animationPaused = isShow;
    }

    public interface ReloadListener {
        void onReload();
    }
}
