/*
 * A RelativeLayout that hands its overlay drawing and touch handling to a DrawTouchDelegate and,
 * once a long-click listener is set, swaps that touch handling for its own long-press sequence. On
 * ACTION_DOWN it posts two runnables: after the system long-press timeout a Lottie animation
 * appears centred on the touch point, and 1500 ms later the animation view is removed, the
 * delegate vibrates and the long-click listener fires. Releasing or cancelling earlier removes
 * both runnables, and a short release becomes a click. The touch point, the down timestamp and the
 * animation flag are shared between the touch listener and the runnables.
 */
package org.velreren.basecore.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.velreren.baselib.utils.ui.ScreenUtils;

public class DrawTouchRelativeLayout extends RelativeLayout {
	
	/**
	 * All three constructors create the delegate, so the forwarding methods below use it without a
	 * null check.
	 */
	DrawTouchDelegate delegate;

	private static final long LONG_PRESS_EFFECT_DURATION = 1500;
	private View.OnLongClickListener mOnLongClickListener;
	private Runnable mPendingCheckForLongPress;
	private Runnable mPendingLongPressEffect;
	private long mActionDownTimestamp;
	private float longPressX;
	private float longPressY;
	private LottieAnimationListener animationListener;
	/**
	 * When true, releasing while the animation is running cancels it without performing a click.
	 */
	private boolean mNoJumpAfterCancelAni;

	public DrawTouchRelativeLayout(Context context) {
		super(context);
		delegate = new DrawTouchDelegate(this);
	}
	public DrawTouchRelativeLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
		delegate = new DrawTouchDelegate(this);
	}

	public DrawTouchRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		delegate = new DrawTouchDelegate(this);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		// The delegate draws after the children, so its drawing lands on top of them.
		delegate.dispatchDraw(canvas);
	}
	
	public void setInteractiveListener(DrawTouchDelegate.IInteractiveListener interactiveListener) {
		delegate.setInteractiveListener(interactiveListener);
	}
	
	public void setDrawTouch(boolean isDrawTouch) {
		delegate.setDrawTouch(isDrawTouch);
		// Passing false clears the touch listener entirely, which also drops the long-press
		// listener installed by setOnLongClickListener.
		setOnTouchListener(isDrawTouch ? delegate : null);
	}

	public void setOnLottieAnimation(LottieAnimationListener animationListener) {
		this.animationListener = animationListener;
	}

	public void setNoJumpAfterCancelAni(boolean noJumpAfterCancelAni) {
		mNoJumpAfterCancelAni = noJumpAfterCancelAni;
	}

	public void reset() {
		delegate.reset();
	}

	public boolean checkTouchMoveState() {
		return delegate.checkTouchMoveState();
	}

	public boolean checkLottieShowing() {
		return mIsInLottieAnim;
	}

	private LottieAnimationView mLottieAnimationView;
	private boolean mIsInLottieAnim = false;
	@Override
	public void setOnLongClickListener(@Nullable final OnLongClickListener l) {
		// A null listener zeroes the down timestamp and gives touch handling back to the delegate.
		if (l == null) {
			mActionDownTimestamp = 0;
			setOnTouchListener(delegate);
			return;
		}
		mOnLongClickListener = l;
		// The composition loads asynchronously, and until onResult runs the animation view stays
		// null. A press before then skips the effect but still reaches the long click.
		LottieCompositionFactory.fromAsset(getContext(), "ad_long_press.json").addListener(new LottieListener<LottieComposition>() {
			@Override
			public void onResult(LottieComposition result) {
				mLottieAnimationView = new LottieAnimationView(getContext());
				mLottieAnimationView.setComposition(result);
			}
		});

		mPendingLongPressEffect = new Runnable() {

			@Override
			public void run() {
				if (mLottieAnimationView == null) {
					return;
				}
				// This makes a 140 dp square centred on the down point. At density 3 the side is
				// 420 px, so a touch at (300, 500) gives margins (90, 290).
				int lottieW = ScreenUtils.dip2px(getContext(), 140.0F);
				ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(lottieW, lottieW);
				layoutParams.leftMargin = (int) (longPressX - (lottieW / 2));
				layoutParams.topMargin = (int) (longPressY - (lottieW / 2));
				mLottieAnimationView.setLayoutParams(layoutParams);
				// The view is added only if it is not already a child. Calling layout directly
				// positions it at once rather than after the next layout pass.
				if (mLottieAnimationView.getParent() != DrawTouchRelativeLayout.this) {
					addView(mLottieAnimationView);
					mLottieAnimationView.layout(layoutParams.leftMargin, layoutParams.topMargin,
							layoutParams.leftMargin + lottieW, layoutParams.topMargin + lottieW);
				}

				// Clearing listeners from earlier presses keeps exactly one end/cancel handler
				// attached.
				mLottieAnimationView.removeAllAnimatorListeners();
				mLottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						mLottieAnimationView.setProgress(0);
						mLottieAnimationView.setVisibility(GONE);
						mIsInLottieAnim = false;
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						mLottieAnimationView.setProgress(0);
						if (animationListener != null) {
							animationListener.onCancelAni();
						}
					}
				});
				mLottieAnimationView.setVisibility(VISIBLE);
				mLottieAnimationView.playAnimation();
				mIsInLottieAnim = true;
				if (animationListener != null) {
					animationListener.onStartAni();
				}
			}
		};

		mPendingCheckForLongPress = new Runnable() {
			@Override
			public void run() {
				// The animation is hidden and detached before the listener runs, so the effect
				// does not linger after the long click.
				if (mLottieAnimationView != null) {
					mLottieAnimationView.setVisibility(GONE);
					removeView(mLottieAnimationView);
				}
				delegate.startVibrate(100);
				if (mOnLongClickListener != null) {
					mOnLongClickListener.onLongClick(DrawTouchRelativeLayout.this);
				}
			}
		};
		// The press effect starts after the long-press timeout; the long click fires once the effect has run.
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					postDelayed(mPendingLongPressEffect, ViewConfiguration.getLongPressTimeout());
					// With a 400 ms long-press timeout, the effect starts at 400 ms and the long
					// click fires at 1900 ms.
					postDelayed(mPendingCheckForLongPress, LONG_PRESS_EFFECT_DURATION + ViewConfiguration.getLongPressTimeout());
					mActionDownTimestamp = System.currentTimeMillis();
					longPressX = event.getX();
					longPressY = event.getY();
					return true;
				}
				// A cancelled gesture undoes everything without a click, whatever its duration.
				if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					mIsInLottieAnim = false;
					removeCallbacks(mPendingLongPressEffect);
					removeCallbacks(mPendingCheckForLongPress);
					if (mLottieAnimationView != null) {
						mLottieAnimationView.cancelAnimation();
						removeView(mLottieAnimationView);
					}
					return true;
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mIsInLottieAnim = false;
					removeCallbacks(mPendingLongPressEffect);
					removeCallbacks(mPendingCheckForLongPress);
					long eventDuration = System.currentTimeMillis() - mActionDownTimestamp;

					// With a 400 ms timeout, a release at 300 ms clicks. A release at 1000 ms
					// cancels the animation and then clicks, unless mNoJumpAfterCancelAni is set.
					// From 1900 ms on, the release is consumed without a click.
					if (eventDuration < LONG_PRESS_EFFECT_DURATION + ViewConfiguration.getLongPressTimeout()) {
						if (eventDuration > ViewConfiguration.getLongPressTimeout() && mLottieAnimationView != null) {
							mLottieAnimationView.cancelAnimation();
							removeView(mLottieAnimationView);
							if (mNoJumpAfterCancelAni) {
								return true;
							}
						}
						return performClick();
					} else if (mActionDownTimestamp == 0) {
						return performClick();
					}
					return true;
				}

				// Moves and any other actions are not consumed.
				return false;
			}
		});
	}

	/**
	 * Both callbacks run on the view's thread: start when the effect runnable plays the animation,
	 * cancel from the animator's cancel handler.
	 */
	public interface LottieAnimationListener {
		void onStartAni();
		void onCancelAni();
	}
	
}
