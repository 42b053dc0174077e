/*
 * A builder: with() creates it, the setters only record options, and init() applies all of them to
 * the activity's window at once. Nothing changes on screen before init. destroy() clears the
 * system UI flags that init set.
 */
package com.velreren.baselib.immersion;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.velreren.baselib.utils.ui.StatusBarUtils;

/**
 * 沉浸式状态栏：透明状态栏，可选深色字体，给占位视图设状态栏高度，设置软键盘模式。
 */
public class ImmersionBar {

    private final Activity mActivity;
    private boolean mKeyboardEnable;
    private int mSoftInputMode;
    private boolean mDarkFont;
    private int mStatusBarViewId;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /**
     * The soft input mode is applied in init only when enable is true.
     */
    public ImmersionBar keyboardEnable(boolean enable, int softInputMode) {
        mKeyboardEnable = enable;
        mSoftInputMode = softInputMode;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        mDarkFont = darkFont;
        return this;
    }

    /**
     * @param alpha unused where the system draws dark status bar icons itself
     */
    public ImmersionBar statusBarDarkFont(boolean darkFont, float alpha) {
        return statusBarDarkFont(darkFont);
    }

    public ImmersionBar statusBarView(int viewId) {
        mStatusBarViewId = viewId;
        return this;
    }

    public void init() {
        Window window = mActivity.getWindow();
        // setStatusBarColor takes effect only when the window draws the system bar backgrounds and
        // the translucent status flag is off, so both steps come first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lets content draw under the status bar, which is why a placeholder
        // view can be sized to the status bar height. LAYOUT_STABLE keeps the insets steady.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (mDarkFont) {
            // LIGHT_STATUS_BAR makes the system draw dark status bar icons on the transparent bar.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // setSystemUiVisibility replaces all flags, so UI flags set earlier on this view are
        // dropped.
        window.getDecorView().setSystemUiVisibility(flags);
        if (mKeyboardEnable) {
            window.setSoftInputMode(mSoftInputMode);
        }
        // 0 is the field's default, meaning no placeholder view was given.
        if (mStatusBarViewId != 0) {
            View bar = mActivity.findViewById(mStatusBarViewId);
            if (bar != null) {
                // The view must already have layout params, for example from inflation.
                ViewGroup.LayoutParams lp = bar.getLayoutParams();
                lp.height = getStatusBarHeight(mActivity);
                bar.setLayoutParams(lp);
            }
        }
    }

    /**
     * Gives the window back its default (non-immersive) status bar.
     */
    public void destroy() {
        // SYSTEM_UI_FLAG_VISIBLE is 0, so every UI flag is cleared, dark icons included. The
        // window flags and the transparent colour set by init stay.
        mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtils.getStatusBarHeight(context);
    }
}
