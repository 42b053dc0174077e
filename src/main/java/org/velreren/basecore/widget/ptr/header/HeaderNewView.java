/*
 * A pull-to-refresh header that uses a Lottie animation as its loading indicator, growing it with
 * the pull and moving it with the pulled edge. onPrepare shows it at progress zero, onBeginRefresh
 * plays it without end, and LottieListener jumps progress back so the refresh loop stays in a
 * middle segment. onReset hides it and restores the full progress range.
 */
package org.velreren.basecore.widget.ptr.header;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.c.e_2;
import com.airbnb.lottie.g.b_2;
import com.airbnb.lottie.k;
import com.velreren.baselib.utils.c.c_2;

import java.lang.ref.WeakReference;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;

public class HeaderNewView extends HeaderView {

  protected LottieAnimationView mLoadingView;
  /**
   * Gap kept between the animation and the pulled edge in the deepest pull range.
   */
  private int mPaddingBottom = c_2.a(15.0F);

  public HeaderNewView(Context context) {
    this(context, null);
  }

  public HeaderNewView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HeaderNewView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // Sets the inherited mOriginHeight, which the scale and movement in onPositionChange are
    // measured against.
    mOriginHeight = c_2.a(context, 60.0F);
  }

  @Override protected void initView(Context context) {
    mLoadingView = new LottieAnimationView(getContext());
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    mLoadingView.setScale(0.5f);
    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    addView(mLoadingView, params);
    // The listener both stops playback while hidden and wraps progress for the loop.
    mLoadingView.addAnimatorUpdateListener(new LottieListener(mLoadingView));
    mLoadingView.setAnimation("header_loading.json");
    mLoadingView.setVisibility(INVISIBLE);
  }

  @Override
  public void setAnimColor(final int color) {
    // Registers a value callback on every layer path ("**") that returns an SRC_ATOP filter, so
    // all drawn content takes this colour.
    mLoadingView.addValueCallback(new e_2("**"), k.C,
        new com.airbnb.lottie.g.e_2<ColorFilter>() {
          @Override
          public ColorFilter getValue(b_2<ColorFilter> frame) {
            return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
          }
        });
  }

  @Override public void onInit(PtrAbstractLayout frame, PtrIndicator mPtrIndicator) {
    super.onInit(frame, mPtrIndicator);
  }

  @Override public void onPrepare() {
    super.onPrepare();
    mLoadingView.setVisibility(VISIBLE);
    mLoadingView.setProgress(0.0f);
  }

  @Override public void onBeginRefresh() {
    super.onBeginRefresh();
    mLoadingView.playAnimation();
    // Repeats without end; the update listener keeps the repeating part to the middle segment.
    mLoadingView.setRepeatCount(ValueAnimator.INFINITE);
  }

  @Override public void onReset() {
    mLoadingView.setVisibility(INVISIBLE);
    mLoadingView.cancelAnimation();
    // Restores the full progress range for the next pull.
    mLoadingView.setMinAndMaxProgress(0.0f, 1.0f);
  }

  @Override public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
    final int curPosY = mIndicator.getCurrentPosY();
    // Scale is half the pull ratio, capped at 0.5: with mOriginHeight 120 a pull of 60 gives 0.25,
    // and 120 or more gives 0.5.
    float scale = Math.min(curPosY * 0.5f / mOriginHeight, 0.5f);
    mLoadingView.setScale(scale);

    // 当刷新的时候，loading view的移动距离
    int dragPos = curPosY - mOriginHeight;
    // Below mOriginHeight the bottom edge follows the pull; in the next mPaddingBottom pixels the
    // last translation is kept; deeper, it follows the pull less that gap.
    if (dragPos < 0) { // 未到达头部偏移
      mLoadingView.setTranslationY(curPosY - mLoadingView.getHeight());
    } else if (dragPos >= 0 && dragPos < mPaddingBottom) { // 到达头部偏移，限制偏移
    } else { // 刷新偏移，下拉箭头移动位置
      mLoadingView.setTranslationY(curPosY - mLoadingView.getHeight() - mPaddingBottom);
    }
    invalidate();
  }

  private static class LottieListener implements ValueAnimator.AnimatorUpdateListener {
    private WeakReference<LottieAnimationView> viewRef;

    public LottieListener(LottieAnimationView view) {
      viewRef = new WeakReference<>(view);
    }

    @Override public void onAnimationUpdate(ValueAnimator animation) {
      LottieAnimationView view = viewRef.get();
      if (view == null) return;
      if (view != null && view.getVisibility() != VISIBLE && view.isAnimating()) {
        // view不可见时停止lottie动画
        view.cancelAnimation();
      }
      if (animation != null && animation.getAnimatedValue() != null) {
        Float value = (Float) animation.getAnimatedValue();
        // Once progress passes 0.5144 it is set back to 0.274, so repeated playback cycles between
        // those two points.
        if (value > 0.5144f) view.setProgress(0.274f);
      }
    }
  }
}
