/*
 * Small loading dialog subclass that styles its inherited loading image and tint text views
 * through an ICssRender, using the instance renderer first and ToastUtils.sGlobalRender second.
 * applyCss() runs from onCreate after the superclass's onCreate, so a renderer and CSS names set
 * before the dialog is created are applied then.
 */
package org.velreren.basecore.widget.toast;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.basecore.widget.ToastUtils;
import org.velreren.basecore.widget.tips.SmallLoadingDialog;

/**
 * 加载型Toast UI 生成器，支持布局扩展、支持CSS。
 */
public class WeakLoadingToast extends SmallLoadingDialog implements IToastRender {
    private ICssRender mRender = null;
    private String mIconCss = ""; // 默认为空
    private String mTextCss = "base_view_toast_1_text"; // 默认为 CSS_BASE_TOAST_TEXT

    public WeakLoadingToast(@NonNull Context context) {
        super(context);
    }

    public WeakLoadingToast(@NonNull Context context, String message) {
        super(context, message);
    }


    /**
     * Dialog.onCreate runs when the dialog is created, so setIconCss, setTextCss or setCssRender
     * called after that only take effect through an explicit applyCss().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyCss();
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
     * There is no visibility check and no dark override here; without any renderer nothing is
     * styled.
     */
    private void renderCss(View view, String cssName) {
        ICssRender render = getRender();
        if (render == null) {
            return;
        }
        render.renderCss(getContext(), view, cssName);
    }


    public WeakLoadingToast setIconCss(String iconCss) {
        this.mIconCss = iconCss;
        return this;
    }

    public WeakLoadingToast setTextCss(String txtCss) {
        this.mTextCss = txtCss;
        return this;
    }
}
