/*
 * A pull-to-refresh header that stacks a background image, a hint text and the inherited circle
 * loading view, and changes their alpha, text and position by pull distance across three zones
 * split by two thresholds. When the pull first leaves its start position a delayed TimeRunnable is
 * posted; once it runs, a pull held past the second threshold shows the second message, and
 * releasing there makes onBeginRefresh call onRefreshIView on the listener. onPrepare cancels the
 * timer and clears the per-pull flags, so each pull starts fresh. The first and second page-view
 * callbacks are each sent at most once per pull.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.c.c_2;

import java.lang.ref.WeakReference;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.widget.IViewImageView;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.widget.R;

public class HeaderIViewWithSkin extends HeaderView {
    private static final String TAG = "HeaderIViewWithSkin";

    /**
     * Shared by every instance; a Handler built with no arguments binds to the Looper of the
     * thread that first initialises this class.
     */
    private static final Handler HANDLER = new Handler();

    protected IRefreshIViewListener mRefreshIViewListener;

    private TextView mTextView;
    private String mFirstMessage;
    private String mSecondMessage;
    private IViewImageView mBackground;
    private String mUrl;
    /**
     * True only while the latest position update was at or beyond the second threshold; read by
     * onBeginRefresh and TimeRunnable.
     */
    private boolean mIsIViewRefresh;
    /**
     * Set by TimeRunnable once mDefineTime has passed since the pull left its start; cleared in
     * onPrepare.
     */
    private boolean mIsIViewRefreshTime = false;
    /**
     * These two flags keep each page-view callback to one send per pull; onPrepare clears them.
     */
    private boolean mHasSendFirst = false;
    private boolean mHasSendSecond = false;
    /**
     * Set after a background image loads and is laid out; only then does the circle fade as the
     * pull deepens, otherwise it stays fully opaque.
     */
    private boolean mShowImageFlag = false;
    /**
     * Delay in milliseconds handed to postDelayed before TimeRunnable runs.
     */
    private long mDefineTime = 100;

    /**
     * Holds this header weakly, so a pending post on the static handler does not keep the view
     * alive.
     */
    private TimeRunnable mTimeRunnable = new TimeRunnable(this);
    /**
     * Pull distances that split the three zones; the first is also the default refresh offset and
     * the second becomes the offset in the deepest zone.
     */
    private int mFirstCriticalValue;
    private int mSecondCriticalValue;

    public HeaderIViewWithSkin(Context context) {
        super(context);
        mFirstCriticalValue = c_2.a(context, 57.0F);
        mSecondCriticalValue = c_2.a(context, 90.0F);
    }

    public HeaderIViewWithSkin(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFirstCriticalValue = c_2.a(context, 57.0F);
        mSecondCriticalValue = c_2.a(context, 90.0F);
    }

    public HeaderIViewWithSkin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mFirstCriticalValue = c_2.a(context, 57.0F);
        mSecondCriticalValue = c_2.a(context, 90.0F);
    }

    public void setFirstMessage(String firstMessage) {
        mFirstMessage = firstMessage;
    }

    public void setSecondMessage(String secondMessage) {
        mSecondMessage = secondMessage;
    }

    public void setDefineTime(long defineTime) {
        mDefineTime = defineTime;
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        // The background is added first and the circle is brought to front last, so the drawing
        // order is background, text, then circle.
        mBackground = new IViewImageView(context);
        mBackground.setVisibility(INVISIBLE);

        RelativeLayout.LayoutParams backdropParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        backdropParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(mBackground, backdropParams);

        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mTextView.setTextColor(0xff999999);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        mTextView.setPadding(0, 0, 0, c_2.a(context, 10.0F));
        mTextView.setVisibility(INVISIBLE);
        addView(mTextView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        mCircleLoadingView.bringToFront();
    }

    public void setRefreshIViewListener(IRefreshIViewListener listener) {
        mRefreshIViewListener = listener;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        // Cancels a timer left from the previous pull so it cannot mark this pull as having waited
        // long enough.
        HANDLER.removeCallbacks(mTimeRunnable);

        // onPositionChange may have raised the offset to the second threshold, so it is put back
        // for the new pull.
        mIndicator.setOffsetToRefresh(mFirstCriticalValue);
        mCircleLoadingView.setTranslationY(0);
        mCircleLoadingView.setAlpha(1f);
        mCircleLoadingView.startAnimation();

        // Matches the first-zone alpha formula at zero pull, 0.3 + 0.3 * 0.
        mBackground.setAlpha(0.3f);

        mIsIViewRefreshTime = false;
        mHasSendFirst = false;
        mHasSendSecond = false;
    }

    @Override
    public void onBeginRefresh() {
        super.onBeginRefresh();

        // Stopping the timer here fixes mIsIViewRefreshTime at its value at release.
        HANDLER.removeCallbacks(mTimeRunnable);

        mCircleLoadingView.setVisibility(View.VISIBLE);
        // Centres the circle inside the refresh offset, e.g. offset 90 and circle height 40 give
        // (90 - 40) / 2 = 25, plus getMoreTranslation.
        mCircleLoadingView.setTranslationY((mIndicator.getOffsetToRefresh() - mCircleLoadingView.getHeight()) / 2f + getMoreTranslation());

        mCircleLoadingView.startAnimation();
        mCircleLoadingView.setAlpha(1f);

        // The listener fires only when the timer has run and the last position was in the deepest
        // zone.
        if (mIsIViewRefreshTime && mIsIViewRefresh) {
            if (mRefreshIViewListener != null) {
                mRefreshIViewListener.onRefreshIView();
            }
        }
    }

    @Override
    public void onPositionChange(boolean isInTouching, PtrAbstractLayout.PtrStatus pullStatus) {
        // The timer starts once per pull, when the indicator reports it just left the start
        // position.
        if (mIndicator.justLeftStartPosition()) {
            HANDLER.postDelayed(mTimeRunnable, mDefineTime);
        }

        final int curPosY = mIndicator.getCurrentPosY();
        // First zone: background alpha rises 0.3 to 0.6 and, with an image shown, the circle falls
        // 1 to 0.6; half the threshold gives 0.45 and 0.8.
        if (curPosY < mFirstCriticalValue) {
            mCircleLoadingView.setVisibility(View.VISIBLE);
            mCircleLoadingView.startAnimation();
            mCircleLoadingView.setVisibleHeight(curPosY);
            if (mShowImageFlag) {
                mCircleLoadingView.setAlpha((float) (1 - 0.4 * curPosY / mFirstCriticalValue));
            } else {
                mCircleLoadingView.setAlpha(1f);
            }

            mTextView.setAlpha(1f);
            mTextView.setText("");
            mTextView.setVisibility(View.VISIBLE);

            mBackground.setVisibility(View.VISIBLE);
            mBackground.setAlpha((float) (0.3 + 0.3 * curPosY / mFirstCriticalValue));

            // Subtracting the view height keeps the bottom edge of the text and background at the
            // pulled edge.
            translationY(mTextView, curPosY - mTextView.getHeight() + getMoreTranslation());
            translationY(mBackground, curPosY - mBackground.getHeight() + getMoreTranslation());

            mIsIViewRefresh = false;
        } else if (curPosY < mSecondCriticalValue) {
            mIndicator.setOffsetToRefresh(mFirstCriticalValue);

            mBackground.setVisibility(View.VISIBLE);

            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(mFirstMessage);
            sengFirstMsgPv();

            translationY(mTextView, curPosY - mTextView.getHeight() + getMoreTranslation());
            translationY(mBackground, curPosY - mBackground.getHeight() + getMoreTranslation());

            if (!mShowImageFlag) {
                mCircleLoadingView.setAlpha(1f);
            } else if (isInTouching) {
                mCircleLoadingView.setAlpha(
                    (float) (0.6 * (mSecondCriticalValue - curPosY) / (mSecondCriticalValue - mFirstCriticalValue)));
            } else {
                mCircleLoadingView.setAlpha(0.6f);
            }

            mBackground.setAlpha(
                (float) (0.6 + 0.4 * (curPosY - mFirstCriticalValue) / (mSecondCriticalValue - mFirstCriticalValue)));

            mIsIViewRefresh = false;
        } else {
            // Deepest zone: raising the refresh offset makes a release here hold the header at the
            // deeper position; the text switches to the second message only after the timer has
            // run.
            mIndicator.setOffsetToRefresh(mSecondCriticalValue);

            mTextView.setVisibility(View.VISIBLE);
            if (mIsIViewRefreshTime) {
                mTextView.setText(mSecondMessage);
                sengSecondMsgPv();
            } else {
                mTextView.setText(mFirstMessage);
                sengFirstMsgPv();
            }
            mTextView.setAlpha(1f);

            if (!mShowImageFlag) {
                mCircleLoadingView.setAlpha(1f);
            } else if (isInTouching) {
                mCircleLoadingView.setAlpha(0f);
            } else {
                mCircleLoadingView.setAlpha(0.6f);
            }

            mBackground.setAlpha(1f);

            mBackground.setVisibility(View.VISIBLE);

            translationY(mTextView, curPosY - mTextView.getHeight() + getMoreTranslation());
            translationY(mBackground, curPosY - mBackground.getHeight() + getMoreTranslation());

            mIsIViewRefresh = true;
        }

        // Centres the circle in the revealed area, e.g. pull 100 and height 40 give 30; shorter
        // pulls leave it at 0.
        if (curPosY > mCircleLoadingView.getHeight()) {
            mCircleLoadingView.setTranslationY((curPosY - mCircleLoadingView.getHeight()) / 2f + getMoreTranslation());
        } else {
            mCircleLoadingView.setTranslationY(0);
        }
        invalidate();
    }

    /**
     * Sends only when a listener is set; with none the flag stays false, so a later call can still
     * send.
     */
    public void sengFirstMsgPv() {
        if(mRefreshIViewListener != null && !mHasSendFirst) {
            mRefreshIViewListener.onSendFirstMsgPv();
            mHasSendFirst = true;
        }
    }

    public void sengSecondMsgPv() {
        if(mRefreshIViewListener != null && !mHasSendSecond) {
            mRefreshIViewListener.onSendSecondMsgPv();
            mHasSendSecond = true;
        }
    }

    private void translationY(View view, float y) {
        if (view != null) {
            view.setTranslationY(y);
        }
    }

    /**
     * Null or an unchanged URL returns early; mUrl is stored before loading, so calling again with
     * the same URL does not reload even after an error.
     */
    public void setBackgroundUrl(String backgroundUrl) {
        if (backgroundUrl == null) {
            return;
        }
        if (TextUtils.equals(backgroundUrl, mUrl)) {
            return;
        }
        mUrl = backgroundUrl;
        mBackground.setImageURI(mBackground.getContext(), mUrl, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap response, String url) {
                if (response != null && response.getWidth() > 0 && response.getHeight() > 0) {
                    // The height ratio is height / width, e.g. a 1080 by 360 bitmap gives 0.333.
                    mBackground.setHeightRatio((float) response.getHeight() / response.getWidth());
                    mBackground.setImageBitmap(response);
                }
                // Waits for the next layout, because the background height changes with the new
                // ratio and the offset must use it; the listener then removes itself so it runs
                // once.
                mBackground.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        translationY(mBackground, mIndicator.getCurrentPosY() - mBackground.getHeight() + getMoreTranslation());

                        mShowImageFlag = true;

                        // removeOnGlobalLayoutListener exists only from API 16; older versions use
                        // the earlier name.
                        if (Build.VERSION.SDK_INT >= 16) {
                            mBackground.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            mBackground.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
            }

            @Override
            public void onErrorResponse(int httpCode) {
                // Falls back to a bundled drawable; mShowImageFlag stays unchanged.
                mBackground.setImageResource(R.drawable.default_refresh_bg);
            }
        });
    }

    /**
     * Runs on HANDLER after mDefineTime; does nothing once the header has been collected.
     */
    static class TimeRunnable implements Runnable {
        private final WeakReference<HeaderIViewWithSkin> view;

        TimeRunnable(HeaderIViewWithSkin view) {
            this.view = new WeakReference<>(view);
        }

        @Override
        public void run() {
            HeaderIViewWithSkin mySelf = view.get();
            if (mySelf != null) {
                mySelf.mIsIViewRefreshTime = true;
                // If the pull is already in the deepest zone, the text switches now; otherwise
                // onPositionChange picks the second message on the next deep update.
                if (mySelf.mIsIViewRefresh) {
                    mySelf.mTextView.setText(mySelf.mSecondMessage);
                    mySelf.sengSecondMsgPv();
                }
            }
        }
    }

    /**
     * Callbacks for the deep-pull refresh and the two one-per-pull page-view sends.
     */
    public interface IRefreshIViewListener {
        void onRefreshIView();

        void onSendFirstMsgPv();

        void onSendSecondMsgPv();
    }

}
