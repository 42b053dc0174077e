/*
 * Loading dialog subclass that passes its inherited loading image and tint text views to an
 * ICssRender, using the instance renderer when set and otherwise ToastUtils.sGlobalRender. The CSS
 * names stored by setIconCss and setTextCss take effect only when applyCss() runs, and nothing in
 * this class calls it.
 */
package org.velreren.basecore.widget.toast;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.basecore.widget.ToastUtils;
import org.velreren.basecore.widget.tips.LoadingDialog;
import org.velreren.basecore.widget.tips.ProgressLoadingDrawable;

/**
 * 加载型Toast UI 生成器，支持布局扩展、支持CSS。
 */
public class StrongLoadingToast extends LoadingDialog implements IToastRender {
    private ICssRender mRender = null;
    /**
     * Empty by default, so applyCss skips the icon until a name is set, while the text gets the
     * normal toast text style.
     */
    private String mIconCss = "";
    private String mTextCss = "base_view_toast_1_text"; // 默认为 CSS_BASE_TOAST_TEXT

    public StrongLoadingToast(@NonNull Context context) {
        super(context);
    }

    public StrongLoadingToast(@NonNull Context context, String message) {
        super(context, message);
    }

    public StrongLoadingToast(@NonNull Context context, ProgressLoadingDrawable loadingDrawable) {
        super(context, loadingDrawable);
    }

    @Override
    public void setCssRender(ICssRender render) {
        this.mRender = render;
    }

    @Override
    public void applyCss() {
        if (mLoadingImage != null && !TextUtils.isEmpty(mIconCss)) {
            renderCss(mLoadingImage, mIconCss);
        }

        if (mTintView != null && !TextUtils.isEmpty(mTextCss)) {
            renderCss(mTintView, mTextCss);
        }
    }

    @Nullable
    private ICssRender getRender() {
        if (mRender != null) {
            return mRender;
        } else if (ToastUtils.sGlobalRender != null) {
            return ToastUtils.sGlobalRender;
        } else {
            return null;
        }
    }


    /**
     * Unlike NormalToast, there is no visibility check and no forced dark theme; with no renderer
     * available this does nothing.
     */
    private void renderCss(View view, String cssName) {
        ICssRender render = getRender();
        if (render == null) {
            return;
        }
        render.renderCss(getContext(), view, cssName);
    }


    public StrongLoadingToast setIconCss(String iconCss) {
        this.mIconCss = iconCss;
        return this;
    }

    public StrongLoadingToast setTextCss(String txtCss) {
        this.mTextCss = txtCss;
        return this;
    }
}
