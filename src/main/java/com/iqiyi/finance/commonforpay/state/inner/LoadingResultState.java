/*
 * A page state that shows a loading animation and can later switch to a result display with a
 * title bar. Its view is built once and cached, so repeated shows reuse the same layout and
 * drawable. onShow starts the drawable and onHide stops it. The drawable reports state changes
 * through a listener, and isSuccess and isFailure read the last reported state.
 */
package com.iqiyi.finance.commonforpay.state.inner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.iqiyi.finance.commonforpay.CommonPayResources;
import com.iqiyi.finance.commonforpay.callback.ViewCallback;
import com.iqiyi.finance.commonforpay.state.core.PageState;
import com.iqiyi.finance.commonforpay.state.core.PageStateHelper;
import com.iqiyi.finance.commonforpay.state.inner.drawable.LoadingDrawable;

public class LoadingResultState implements PageState {

    /**
     * Called with the root layout right after its first inflation only, so it must be set before
     * the first createView to be called at all.
     */
    public ViewCallback<FrameLayout> listener;
    private FrameLayout rootLayout;

    private RelativeLayout titleLayout;
    private ImageView topLeftImage;
    private TextView titleText;
    private TextView topRightText;
    private ImageView loadingImage;
    private LoadingDrawable loadingDrawable;
    private TextView loadingText;

    @ColorInt
    private int color;

    /**
     * The last state reported by the drawable's listener. It is -1 until the first report, so
     * isSuccess and isFailure both return false until then.
     */
    private int resultType = -1;

    @Override
    public View createView(Context context, ViewGroup container) {
        // Later calls return the cached root, and PageStateHelper detaches it from its old parent
        // before re-adding it.
        if (null != rootLayout) {
            return rootLayout;
        }
        rootLayout = inflateView(context, container);
        if (listener != null) {
            listener.onViewCreated(rootLayout);
        }
        return rootLayout;
    }

    @Override
    public void onShow(PageStateHelper helper) {
        // The drawable exists only after createView has inflated the view. PageStateHelper always
        // calls createView before onShow.
        if (!loadingDrawable.isRunning()) {
            loadingDrawable.start();
        }
    }

    @Override
    public void onHide(PageStateHelper helper) {
        if (loadingDrawable.isRunning()) {
            loadingDrawable.stop();
        }
    }

    @Override
    public String getStateName() {
        return "default_state_loading";
    }

    /**
     * Read only when the drawable is built, so it takes effect only if set before the first
     * createView.
     */
    public void setColor(@ColorInt int color) {
        this.color = color;
    }

    private FrameLayout inflateView(Context context, ViewGroup parent) {
        // The parent is passed for layout params, but the view is not attached to it;
        // PageStateHelper adds it.
        FrameLayout containerWindow = (FrameLayout) LayoutInflater.from(context).inflate(CommonPayResources.LayoutIds.f_lay_loading_result_state, parent, false);

        titleLayout = containerWindow.findViewById(CommonPayResources.ViewIds.title_rel);
        topLeftImage = containerWindow.findViewById(CommonPayResources.ViewIds.top_left_img);
        titleText = containerWindow.findViewById(CommonPayResources.ViewIds.title_tv);
        topRightText = containerWindow.findViewById(CommonPayResources.ViewIds.top_right_tv);
        loadingImage = containerWindow.findViewById(CommonPayResources.ViewIds.img_loading);
        loadingImage.setBackgroundDrawable(createLoadingDrawable(context));
        loadingText = containerWindow.findViewById(CommonPayResources.ViewIds.tv_loading);

        return containerWindow;
    }

    private LoadingDrawable createLoadingDrawable(Context context) {
        loadingDrawable = new LoadingDrawable();
        // A color of 0 counts as unset here, so slot 0 falls back to the default loading color
        // resource.
        loadingDrawable.setColorAt(0, (color == 0) ? ContextCompat.getColor(context, CommonPayResources.ColorIds.f_color_default_loading_color) : color);
        loadingDrawable.setLineWidth(context.getResources().getDimensionPixelOffset(CommonPayResources.DimenIds.f_dimen_default_loading_width));
        loadingDrawable.setColorAt(1, color);
        loadingDrawable.setColorAt(2, color);
        loadingDrawable.setListener(new LoadingDrawable.AnimationListener() {
            @Override
            public void onStateChanged(int state, int previousState, boolean self) {
                resultType = state;
            }
        });
        return loadingDrawable;
    }

    public void setListener(ViewCallback<FrameLayout> listener) {
        this.listener = listener;
    }

    /**
     * Writes to the inflated views, so the view must already exist. It shows the title bar, hides
     * the top-left image, wires the top-right text to the click listener and puts the drawable
     * into state 1.
     */
    public void showResult(String title, String cancelText, String levelText, View.OnClickListener clickListener) {
        titleLayout.setVisibility(View.VISIBLE);
        topLeftImage.setVisibility(View.GONE);
        titleText.setText(title);
        topRightText.setText(cancelText);
        loadingText.setText(levelText);
        topRightText.setOnClickListener(clickListener);
        loadingDrawable.setState(1);
    }

    public boolean isSuccess() {
        return resultType == 0;
    }

    public boolean isFailure() {
        return resultType == 1;
    }

    public FrameLayout getRootLayout() {
        return rootLayout;
    }

}
