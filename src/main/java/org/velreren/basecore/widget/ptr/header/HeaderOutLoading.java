/*
 * A pull-to-refresh UI callback view that fills the revealed height with an optional colour and
 * drives a Lottie loading view handed to the PtrAbstractLayout through setOutLoadingView, not
 * added as its own child. initOutLoading creates that view; onPrepare, onBeginRefresh and onReset
 * dereference it without a check, so it must run before a pull starts. Pull positions are also
 * passed to an optional PullCallback with the maximum pull offset.
 */
package org.velreren.basecore.widget.ptr.header;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.c.e_2;
import com.airbnb.lottie.g.b_2;
import com.airbnb.lottie.k;
import com.velreren.baselib.utils.c.c_2;

import java.lang.ref.WeakReference;

import org.velreren.basecore.widget.ptr.header.listener.PullCallback;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallbackView;

public class HeaderOutLoading extends SimplePtrUICallbackView {

    private static final String TAG = "HeaderOutLoading";
    /**
     * Set through setMaxPullOffset; after onInit it holds the indicator's actual maximum.
     */
    protected float mMaxPullHeight;
    /**
     * Pull distance for the refresh offset and for reaching full scale; setOffsetToRefresh must be
     * called before onInit to reach the indicator.
     */
    protected int mOriginHeight;
    protected LottieAnimationView mLoadingView;
    /**
     * -1 means no background; because -1 is also opaque white, that colour cannot be drawn.
     */
    protected int mBackgroundColor = -1;
    /**
     * Zero means initOutLoading computes the loading view's top padding itself.
     */
    private int topMargin = 0;
    private PullCallback pullCallback;

    public HeaderOutLoading(Context context) {
        this(context, null);
    }

    public HeaderOutLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderOutLoading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mOriginHeight = c_2.a(context, 52.0F);
        initView(context);
    }

    protected void initView(Context context){
        // Without this, onDraw is not called for this view and no background is painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws only while pulled; the clip keeps the fill inside the revealed height.
        if (mIndicator != null && mIndicator.getCurrentPosY() > 0) {
            canvas.save();
            int clipHeight = mIndicator.getCurrentPosY();
            if (clipHeight < 0) {
                clipHeight = 0;
            }
            canvas.clipRect(0, 0, canvas.getWidth(), clipHeight);
            drawBackground(canvas, clipHeight);
            canvas.restore();
        }
        super.onDraw(canvas);
    }

    private void drawBackground(Canvas canvas, int clipHeight) {
        if (mBackgroundColor != -1) {
            ColorDrawable bgDrawable = new ColorDrawable(mBackgroundColor);
            bgDrawable.setBounds(0, 0, canvas.getWidth(), clipHeight);
            bgDrawable.draw(canvas);
        }
    }

    public void setPullCallback(PullCallback callback) {
        this.pullCallback = callback;
    }

    public void initOutLoading(int color, PtrAbstractLayout layout) {
        if (layout == null) return;
        // The view is built once; later calls only re-tint it.
        if (mLoadingView == null) {
            mLoadingView = new LottieAnimationView(getContext());
            /**
             * 初始化lottie animation,并设置margin
             */
            int statusBarHeight = 0;
            if (getContext() instanceof Activity) {
                statusBarHeight = c_2.a((Activity) getContext());
            } else {
                statusBarHeight = c_2.a(30.0F);
            }
            int titleBarHeight = c_2.a(44.0F);
            int customHeight = c_2.a(50.0F);  //下拉刷新的loading要露完的高度
            mLoadingView.setScale(0.5f);
            // setTopMargin takes effect only if called before the first initOutLoading, since the
            // padding is set only when the view is built.
            mLoadingView.setPadding(0, topMargin == 0 ? statusBarHeight + titleBarHeight + customHeight : topMargin, 0, 0);
            mLoadingView.addAnimatorUpdateListener(new LottieListener(mLoadingView));
            mLoadingView.setAnimation("header_loading.json");
            mLoadingView.setVisibility(INVISIBLE);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The layout margin leaves out customHeight, while the default padding adds it, so the
            // default animation sits customHeight below the margin.
            params.topMargin = statusBarHeight + titleBarHeight;
            layout.setOutLoadingView(mLoadingView, params);
        }
        setAnimColor(color);
    }

    public void setAnimColor(final int color) {
        if (null == mLoadingView) return;
        mLoadingView.addValueCallback(new e_2("**"), k.C,
            new com.airbnb.lottie.g.e_2<ColorFilter>() {
                @Override
                public ColorFilter getValue(b_2<ColorFilter> frame) {
                    return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }
            });
    }

    public void setOffsetToRefresh(int distance) {
        this.mOriginHeight = distance;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public void setMaxPullOffset(int offset) {
        mMaxPullHeight = offset;
    }

    public void setLocalBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    @Override
    public void onInit(PtrAbstractLayout frame, PtrIndicator ptrIndicator) {
        super.onInit(frame, ptrIndicator);
        // Only a positive max pull offset overrides the indicator's; the indicator's value is read
        // back either way.
        mIndicator.setOffsetToRefresh(this.mOriginHeight);
        if (mMaxPullHeight > 0) {
            mIndicator.setMaxPullOffset(mMaxPullHeight);
        }
        mMaxPullHeight = mIndicator.getMaxPullOffset();
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        mLoadingView.setVisibility(VISIBLE);
        mLoadingView.bringToFront();
        mLoadingView.setProgress(0.0f);
    }

    @Override
    public void onBeginRefresh() {
        super.onBeginRefresh();
        mLoadingView.playAnimation();
        mLoadingView.setRepeatCount(ValueAnimator.INFINITE);
        // Refresh playback loops only the segment from 0.274 to 0.5144; onReset restores the full
        // range.
        mLoadingView.setMinAndMaxProgress(0.274f, 0.5144f);  //循环接口
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Uses the null-checked hide because the loading view may not exist yet.
        hideOutLoading();
    }

    @Override
    public void onReset() {
        super.onReset();
        hideOutLoading();
        mLoadingView.setMinAndMaxProgress(0.0f, 1.0f);
    }

    @Override
    public void onComplete(String msg) {
        super.onComplete(msg);
        hideOutLoading();
    }

    @Override
    public void onComplete(String msg, int pullToRefreshResult) {
        super.onComplete(msg, pullToRefreshResult);
        hideOutLoading();
    }

    private void hideOutLoading() {
        if (mLoadingView == null) {
            return;
        }
        mLoadingView.setVisibility(INVISIBLE);
        mLoadingView.cancelAnimation();
    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        int curPosY = mIndicator.getCurrentPosY();
        // Same capped scale as the header: with mOriginHeight 100 a pull of 50 gives 0.25.
        float scale = Math.min(curPosY * 0.5f / mOriginHeight, 0.5f);
        if (mLoadingView != null) {
            mLoadingView.setScale(scale);
        }
        if (pullCallback != null) {
            // Passes the pull position, max pull height, touch state and status on.
            pullCallback.onPullScale(curPosY, mMaxPullHeight, isUnderTouch, status);
        }
        invalidate();
    }


    private static class LottieListener implements ValueAnimator.AnimatorUpdateListener {
        private WeakReference<LottieAnimationView> viewRef;

        public LottieListener(LottieAnimationView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            LottieAnimationView view = viewRef.get();
            if (view == null) return;
            // Stops playback once the view is hidden, so a looping animation does not keep running
            // off screen.
            if (view != null && view.getVisibility() != VISIBLE && view.isAnimating()) {
                // view不可见时停止lottie动画
                view.cancelAnimation();
            }
        }
    }

}
