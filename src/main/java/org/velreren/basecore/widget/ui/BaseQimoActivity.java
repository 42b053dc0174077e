/*
 * Shows a floating cast icon in a PopupWindow over any activity that extends this class, and
 * forwards player state to the DLNA module. onStart inflates the icon once and registers for
 * events; onStop unregisters and dismisses it. Gaining window focus posts a CastIconInfoEvent
 * request, losing it dismisses the icon. The answer comes back as a CastIconResultEvent on the
 * main thread, which shows or hides the popup. Visibility changes, popup existence and volume keys
 * (while DLNA is in use) are each sent to the module lazily fetched by getDlanModule.
 */
package org.velreren.basecore.widget.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.ScreenUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.teldetix.video.qimo.eventdata.CastIconInfoEvent;
import org.teldetix.video.qimo.eventdata.CastIconResultEvent;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.qyactivity.R;
import org.velreren.video.dlanmodule.DlanExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.v2.ModuleManager;

/**
 * 抽象Qimo Activity 基类
 * 包含：小喇叭逻辑
 */
public abstract class BaseQimoActivity extends BasePermissionActivity {

    protected static final String TAG = "BaseQimoActivity";

    /**
     * The title layout starts 185 dp wide and shrinks to 50 dp, leaving only the small icon area.
     */
    private static final float CAST_ICON_FULL_LAYOUT_FINAL_WIDTH_DP = 50f;
    private static final float CAST_ICON_FULL_LAYOUT_WIDTH_DP = 185f;
    /**
     * Offsets passed to showAtLocation, measured from the left edge and vertical centre of the
     * decor view.
     */
    private static final float CAST_ICON_OFFSET_X_DP = 15f;
    private static final float CAST_ICON_OFFSET_Y_DP = 170f;
    /**
     * The full layout stays at full width for 2000 ms, then shrinks over 200 ms.
     */
    private static final long CAST_ICON_FULL_LAYOUT_SHOW_DURATION = 2 * 1000;
    private static final long CAST_ICON_ANIMATION_DURATION = 200;

    /**
     * Its current text also serves as the last shown title, which checkShowIconWithAnimation
     * compares against to detect a title change.
     */
    private TextView mVideoTitle;
    private View mRootLayoutView;
    private PopupWindow mIconForAllActivities;//小喇叭对应的PopupWindow
    private ImageView mIconWithBg;//小喇叭控件
    /**
     * Set by enableCastIcon and disableCastIcon; checked both before requesting the icon state and
     * again before showing the icon.
     */
    private boolean mIconAllowed = true;//是否允许使用小喇叭
    private RelativeLayout mFullLayoutView;//小喇叭动画布局
    /**
     * Posted on mRootLayoutView and removed before each re-show, so a shrink still pending from an
     * earlier show cannot run on the new layout.
     */
    private Runnable mShrinkRunnable;//小喇叭收起动画任务

    /**
     * Filled on the first getDlanModule call and reused afterwards.
     */
    private ICommunication<DlanExBean> mDlanModule;


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start because onStop unregisters the subscriber; initCastIcon re-registers
        // it and inflates views only if they are missing.
        initCastIcon();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports visible on resume and hidden on pause, so the module sees the activity's
        // foreground state.
        sendActivityVisibilityChanged(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sendActivityVisibilityChanged(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        uninitCastIcon();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        DebugLog.i(TAG, "onWindowFocusChanged # hasFocus is ", hasFocus);
        // Focus is required by checkRequestCastIconState, so the request is only posted once the
        // window has focus; losing focus hides the icon straight away.
        if (hasFocus) {
            checkRequestCastIconState();
        } else {
            dismissCastIcon();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Neither volume case breaks or consumes the key, so super.onKeyDown still handles it; the
        // direction is only forwarded to the DLNA module while DLNA is in use.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (getDlnaInUse()) {
                    sendVolumeChangeToDlanModule(keyCode == KeyEvent.KEYCODE_VOLUME_UP);
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Delivered on the main thread because the handler shows or dismisses popup views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(CastIconResultEvent eventData) {
        if (eventData == null) {
            DebugLog.w(TAG, "onUserEvent # CastIconResultEvent # eventData is null!");
            return;
        }

        final int castIconState = eventData.getIconState();
        DebugLog.i(TAG, "onUserEvent # CastIconResultEvent # castIconState: ", String.valueOf(castIconState));

        // States 1 and 2 take the same path and show the icon unless a reason blocks it; state 0
        // hides it; any other value is only logged.
        switch (castIconState) {
            case 1:
            case 2:
                // A non-empty description means the icon must not show, for example when focus was
                // lost after the request was sent.
                final String showCastIconErrorDesc = getShowCastIconErrorDesc();
                if (!TextUtils.isEmpty(showCastIconErrorDesc)) {
                    DebugLog.e(TAG, showCastIconErrorDesc);
                    DebugLog.d(TAG, "onUserEvent # CastIconResultEvent # check dismissCastIcon");
                    dismissCastIcon();
                } else {
                    DebugLog.d(TAG, "onUserEvent # CastIconResultEvent # check showCastIcon");
                    showCastIcon(eventData.getExtraInfo());
                }
                break;
            case 0:
                DebugLog.d(TAG, "onUserEvent # CastIconResultEvent # dismissCastIcon");
                dismissCastIcon();
                break;
            default:
                DebugLog.d(TAG, "onUserEvent # CastIconResultEvent # unknow State:", String.valueOf(castIconState));
                break;
        }
    }

    /**
     * 初始化投屏图标，注册监听
     */
    public void initCastIcon() {
        DebugLog.i(TAG, "initCastIcon #");

        //注册监听
        registerEventSubscriber();

        //判断是否需要初始化
        String castIconInitErrorDesc = getCastIconInitErrorDesc();
        // An empty init-error description means all five view fields are already set, so inflation
        // is skipped and only a fresh state request is sent.
        if (TextUtils.isEmpty(castIconInitErrorDesc)) {
            DebugLog.d(TAG, "initCastIcon # already init, ignore!");
            checkRequestCastIconState();
            //已经初始化过，返回
            return;
        }

        DebugLog.e(TAG, castIconInitErrorDesc);
        //初始化逻辑
        try {
            // Inflated with no parent; the PopupWindow below becomes its container with
            // wrap-content size.
            mRootLayoutView = getLayoutInflater().inflate(R.layout.qimo_popicon, null);
            mRootLayoutView.setEnabled(true);
            mRootLayoutView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    DebugLog.i(TAG, "CastIcon clicked");
                    // Disabling the root blocks repeated taps from posting more click events;
                    // checkShowIconWithAnimation enables it again on the next show.
                    mRootLayoutView.setEnabled(false);
                    sendCastIconClickedEvent();
                }
            });
            mVideoTitle = (TextView) mRootLayoutView.findViewById(R.id.title);
            mIconWithBg = (ImageView) mRootLayoutView.findViewById(R.id.icon_with_bg);
            mFullLayoutView = (RelativeLayout) mRootLayoutView.findViewById(R.id.full_layout);

            // The last argument makes the popup non-focusable, so the activity window keeps the
            // focus that checkRequestCastIconState and getShowCastIconErrorDesc require.
            mIconForAllActivities = new PopupWindow(mRootLayoutView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mIconForAllActivities.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        } catch (Exception e) {
            // After a failure, fields assigned before it stay set. getCastIconInitErrorDesc then
            // reports the first null field, and checkRequestCastIconState stops if the popup
            // itself is null.
            DebugLog.i(TAG, "initCastIcon # catch exception: ", e.toString());
        }

        // Asks for the icon state once the views exist; the request is still dropped if the window
        // lacks focus or the icon is not allowed.
        checkRequestCastIconState();
    }

    /**
     * 反初始化，注销监听
     */
    public void uninitCastIcon() {
        DebugLog.i(TAG, "uninitCastIcon #");

        //注销监听
        unregisterEventSubscriber();

        //移除投屏图标
        dismissCastIcon();
    }

    /**
     * 关闭使用小喇叭
     */
    public void disableCastIcon() {
        DebugLog.i(TAG, "disableCastIcon # ");
        // The flag is written on the caller's thread, while the dismissal is posted to the UI
        // thread because it touches the popup.
        mIconAllowed = false;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dismissCastIcon();
            }
        });
    }

    /**
     * 打开使用小喇叭
     */
    public void enableCastIcon() {
        DebugLog.i(TAG, "enableCastIcon # ");
        // Re-requests the state on the UI thread, so the icon returns only once a new result event
        // arrives.
        mIconAllowed = true;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                checkRequestCastIconState();
            }
        });
    }

    protected void dismissCastIcon() {
        DebugLog.d(TAG, "dismissCastIcon #");
        // The popup may be null if initCastIcon never ran or failed, but the not-exist flag is
        // sent to the DLNA module either way.
        if (mIconForAllActivities != null) {
            DebugLog.d(TAG, "dismissCastIcon # do dismiss");
            mIconForAllActivities.dismiss();
        }
        setSmallWindowExist(false);
    }

    protected void showCastIcon(final String videoTitle) {
        DebugLog.e(TAG, " showCastIcon # show it");
        // Serialises show calls on the activity instance so two callers cannot interleave the
        // dismiss, text and animation steps.
        synchronized (this) {
            checkShowIconWithAnimation(videoTitle);
        }

        //通知小窗已显示
        JobManagerUtils.post(new Runnable() {
            @Override
            public void run() {
                setSmallWindowExist(true);
            }
        }, 502, 0L, "", "BaseQimoActivity.showCastIcon");
    }

    /**
     * 如果是第一次显示Layout，或者Title有变化，且Title非空，则显示全屏动画
     *
     * @param videoTitle 视频标题
     */
    private void checkShowIconWithAnimation(final String videoTitle) {

        // Re-enables clicks that the click listener disabled on the previous tap.
        mRootLayoutView.setEnabled(true);

        mIconForAllActivities.setFocusable(true);
        final boolean isShowing = mIconForAllActivities.isShowing();
        mIconForAllActivities.setFocusable(false);

        // A null title becomes "" so it compares cleanly with the TextView text, which
        // String.valueOf never returns as null. Example: first show with "Movie" against empty
        // text gives isTitleChanged true.
        final String finalTitle = TextUtils.isEmpty(videoTitle) ? "" : videoTitle;
        final String lastVideoTitle = String.valueOf(mVideoTitle.getText());
        final boolean isTitleChanged = !TextUtils.equals(lastVideoTitle, finalTitle);
        DebugLog.e(TAG, " checkShowIconWithAnimation # isShowing:", isShowing, ",videoTitle:", finalTitle, ",lastVideoTitle:",
                lastVideoTitle, ",isTitleChanged:", isTitleChanged);

        // Not showing means it is always shown again. Showing with a new empty title only clears
        // the text. Showing with a new non-empty title dismisses and replays the animation.
        // Showing with an unchanged title does nothing.
        if (!isShowing || isTitleChanged) {
            if (isShowing) {
                //正在显示且Title变为空，不需要重新dismiss，仅修改视频Title即可
                if (TextUtils.isEmpty(finalTitle)) {
                    DebugLog.e(TAG, " checkShowIconWithAnimation # is showing and isTitleChanged,set Empty videoTitle!");
                    mVideoTitle.setText(finalTitle);
                    return;
                }
            }
            DebugLog.e(TAG, " checkShowIconWithAnimation # Do dimiss first.");
            mIconForAllActivities.dismiss();
            // Removes the earlier shrink so it cannot fire partway through the new 2000 ms
            // display.
            mRootLayoutView.removeCallbacks(mShrinkRunnable);
            mVideoTitle.setText(finalTitle);

            final int offsetX = ScreenUtils.dip2px(this, CAST_ICON_OFFSET_X_DP);
            final int offsetY = ScreenUtils.dip2px(this, CAST_ICON_OFFSET_Y_DP);
            // With no title there is nothing to expand, so only the small icon is shown and the
            // full layout stays invisible.
            if (TextUtils.isEmpty(finalTitle)) {
                //无VideoTitle,直接显示小标无动画
                DebugLog.e(TAG, " checkShowIconWithAnimation # not is showing and Empty videoTitle, show Without Animation!");
                mIconWithBg.setVisibility(View.VISIBLE);
                mFullLayoutView.setVisibility(View.INVISIBLE);
                //展示小喇叭
                mIconForAllActivities.showAtLocation(getWindow().getDecorView(),
                        Gravity.CENTER_VERTICAL | Gravity.LEFT, offsetX, offsetY);
            } else {
                DebugLog.e(TAG, " checkShowIconWithAnimation # init Views for Animation.");
                mIconWithBg.setVisibility(View.INVISIBLE);
                mFullLayoutView.setVisibility(View.VISIBLE);
                // Resets the width to 185 dp before showing, because a previous shrink left it at
                // 50 dp.
                mFullLayoutView.getLayoutParams().width = ScreenUtils.dip2px(this, CAST_ICON_FULL_LAYOUT_WIDTH_DP);
                //展示小喇叭
                mIconForAllActivities.showAtLocation(getWindow().getDecorView(),
                        Gravity.CENTER_VERTICAL | Gravity.LEFT, offsetX, offsetY);
                final int startWidth = ScreenUtils.dip2px(this, CAST_ICON_FULL_LAYOUT_WIDTH_DP);
                final int endWidth = ScreenUtils.dip2px(this, CAST_ICON_FULL_LAYOUT_FINAL_WIDTH_DP);
                // Built fresh for each show so it captures this show's start and end widths; it is
                // kept in the field so a later show can cancel it.
                mShrinkRunnable = new Runnable() {

                    @Override
                    public void run() {
                        ValueAnimator anim = ValueAnimator.ofInt(startWidth, endWidth);
                        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                ViewGroup.LayoutParams params = mFullLayoutView.getLayoutParams();
                                // The value is an Integer because the animator was created with
                                // ofInt; each frame pushes the new width back through
                                // setLayoutParams.
                                params.width = (Integer) animation.getAnimatedValue();
                                mFullLayoutView.setLayoutParams(params);
                            }
                        });
                        anim.setDuration(CAST_ICON_ANIMATION_DURATION);
                        anim.setInterpolator(new LinearInterpolator());
                        anim.addListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(Animator arg0) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator arg0) {
                            }

                            @Override
                            public void onAnimationEnd(Animator arg0) {
                                // Once the width reaches 50 dp, the full layout is swapped for the
                                // small icon view.
                                mIconWithBg.setVisibility(View.VISIBLE);
                                mFullLayoutView.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator arg0) {
                            }
                        });
                        anim.start();
                    }
                };
                // Posting on the root view ties the delayed shrink to that view, which is also
                // where removeCallbacks cancels it.
                mRootLayoutView.postDelayed(mShrinkRunnable, CAST_ICON_FULL_LAYOUT_SHOW_DURATION);
            }
        } else {
            DebugLog.e(TAG, " checkShowIconWithAnimation # is showing and Not isTitleChanged,Ignore!");
        }
    }

    private void sendCastIconClickedEvent() {
        DebugLog.i(TAG, "sendCastIconClickedEvent # ");
        // Posts a click event with code 102 and "player"; the request sent in
        // checkRequestCastIconState uses code 101.
        ModuleManager.postGlobalEvent(new CastIconInfoEvent(102, "player"));
    }

    private void checkRequestCastIconState() {
        DebugLog.i(TAG, "checkRequestCastIconState # ");
        // The guards run in order: allowed flag, window focus, then popup existence; the first one
        // that fails stops the request.
        if (!mIconAllowed) {
            //Not Allowed
            DebugLog.w(TAG, "checkRequestCastIconState # Not mIconAllowed, ignore!");
            return;
        }

        if (!hasWindowFocus()) {
            //不持有焦点
            DebugLog.w(TAG, "checkRequestCastIconState # Not hasWindowFocus, ignore!");
            return;
        }

        if (null == mIconForAllActivities) {
            DebugLog.w(TAG, "checkRequestCastIconState # mIconForAllActivities is null, ignore!");
            return;
        }
        //发起请求
        DebugLog.d(TAG, "checkRequestCastIconState # send RequestEvent");
        ModuleManager.postGlobalEvent(new CastIconInfoEvent(101, "player"));
    }

    /**
     * 判断能否展示小喇叭，如果不能展示，给出原因
     *
     * @return 不能展示的原因，如果为""说明可以展示
     */
    private String getShowCastIconErrorDesc() {
        String errorDesc = "";
        // Only the first matching reason is kept: API level below 11, then the disallowed flag,
        // then missing window focus.
        if (Build.VERSION.SDK_INT < 11) {
            errorDesc = " showCastIcon # DON'T show it, version=" + Build.VERSION.SDK_INT;
        } else if (!mIconAllowed) {
            errorDesc = " showCastIcon # DON'T show it, mIconAllowed false";
        } else if (!hasWindowFocus()) {
            errorDesc = " showCastIcon # DON'T show it, no window focus";
        }

        if (!TextUtils.isEmpty(errorDesc)) {
            DebugLog.e(TAG, errorDesc);
        }

        // An init error replaces any earlier reason. For example, disallowed with a null popup
        // returns the popup-null message, though the disallowed message was already logged.
        String castIconInitErrorDesc = getCastIconInitErrorDesc();
        if (!TextUtils.isEmpty(castIconInitErrorDesc)) {
            errorDesc = castIconInitErrorDesc;
        }
        return errorDesc;
    }

    /**
     * 判断有没有初始化过
     *
     * @return 不能展示的原因，如果为""说明可以展示
     */
    private String getCastIconInitErrorDesc() {
        // Checks the fields in a fixed order and reports only the first null one; "" means every
        // view field is set.
        String errorDesc = "";
        if (null == mIconForAllActivities) {
            errorDesc = " showCastIcon # mIconForAllActivities is null!";
        } else if (null == mRootLayoutView) {
            errorDesc = " showCastIcon # mRootLayoutView is null!";
        } else if (null == mFullLayoutView) {
            errorDesc = " showCastIcon # mFullLayoutView is null!";
        } else if (null == mVideoTitle) {
            errorDesc = " showCastIcon # mVideoTitle is null!";
        } else if (null == mIconWithBg) {
            errorDesc = " showCastIcon # mIconWithBg is null!";
        }
        return errorDesc;
    }

    /**
     * 获取投屏模块
     */
    protected ICommunication<DlanExBean> getDlanModule() {
        // Looked up once through the icommunication ModuleManager, which differs from the v2
        // ModuleManager used for events, then cached for later calls.
        if (null == mDlanModule) {
            mDlanModule = org.velreren.video.module.icommunication.ModuleManager.getInstance().getDlanModule();
        }
        return mDlanModule;
    }

    protected void registerEventSubscriber() {
        ModuleManager.registerEventSubscriber(this);
    }

    protected void unregisterEventSubscriber() {
        ModuleManager.unregisterEventSubscriber(this);
    }

    /**
     * 获取当前DLNA是否处于使用状态
     *
     * @return true正在使用，false未在使用
     */
    protected boolean getDlnaInUse() {
        // Queries the module with code 524; a null result counts as not in use, so the volume keys
        // are not forwarded.
        DlanExBean dlanExBean = DlanExBean.obtain(524);
        Boolean inuse = (Boolean) getDlanModule().getDataFromModule(dlanExBean);
        return inuse != null ? inuse.booleanValue() : false;
    }

    protected void sendVolumeChangeToDlanModule(boolean isUp) {
        // Sends code 526 with the direction stored under the key "isup": true for volume up, false
        // for volume down.
        DlanExBean dlanExBean = DlanExBean.obtain(526);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isup", isUp);
        dlanExBean.setBundle(bundle);
        getDlanModule().sendDataToModule(dlanExBean);
    }

    protected void setSmallWindowExist(boolean isExist) {
        // Code 530 carries the popup state under "isExist". It is sent as true from the job in
        // showCastIcon and as false from every dismissCastIcon.
        DlanExBean dlanExBean = DlanExBean.obtain(530);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isExist", isExist);
        dlanExBean.setBundle(bundle);
        getDlanModule().sendDataToModule(dlanExBean);
    }

    protected void sendActivityVisibilityChanged(boolean isVisble) {
        // Code 543 carries the visibility flag under the key "isVisiable", exactly as spelled
        // here.
        DlanExBean dlanExBean = DlanExBean.obtain(543);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isVisiable", isVisble);
        dlanExBean.setBundle(bundle);
        getDlanModule().sendDataToModule(dlanExBean);
    }
}
