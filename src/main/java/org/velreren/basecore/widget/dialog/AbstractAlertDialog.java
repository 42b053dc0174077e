/*
 * Builders of the styled alert dialogs. The base builder makes the dialog through the subclass's
 * createDialog. Unless rendering was disabled, it then applies each stored CSS class name to the
 * confirm, cancel and neutral buttons with StyleRender. Subclasses may set default class names in
 * configDefaultCss, which runs from the constructor before any setter can be called, so setter
 * calls made afterwards replace those defaults.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.velreren.qyui.style.render.api.StyleRender;

import org.velreren.widget.R;

/**
 * 样式化对话框：在 GeneralAlertDialog 之上，按钮样式由 CSS 类名给出（confirmCss / cancelCss / neutralCss）。
 */
public abstract class AbstractAlertDialog extends GeneralAlertDialog {

    public AbstractAlertDialog(@NonNull Context context) {
        super(context);
    }

    public AbstractAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public abstract static class Builder<T extends AbstractAlertDialog> extends GeneralAlertDialog.AbstractBuilder<T, Builder<T>> {
        protected String confirmCss;
        protected String cancelCss;
        protected String neutralCss;
        protected boolean cssRenderDisabled;

        public Builder(Activity context) {
            this(context, ORIENTATION_HORIZONTAL, false);
        }

        public Builder(Activity context, int orientation, boolean isEmo) {
            super(context, orientation, isEmo);
            // This runs inside the base constructor, so an override runs before the field
            // initializers of its own subclass.
            configDefaultCss();
        }

        protected void configDefaultCss() {
        }

        @Override
        abstract T createDialog(Activity activity, int theme);

        public Builder<T> setPositiveBtnCss(String css) {
            confirmCss = css;
            return this;
        }

        public Builder<T> setNegativeBtnCss(String css) {
            cancelCss = css;
            return this;
        }

        public Builder<T> setNeutralBtnCss(String css) {
            neutralCss = css;
            return this;
        }

        /** The buttons keep their plain look: no CSS is rendered on them. */
        public Builder<T> disableCssRender() {
            cssRenderDisabled = true;
            return this;
        }

        @Override
        public T create() {
            // The buttons are looked up in the dialog that super.create() returns, so rendering
            // can only follow it.
            T dialog = super.create();
            if (cssRenderDisabled) {
                return dialog;
            }
            renderCss(dialog.findViewById(R.id.confirm_btn), confirmCss);
            renderCss(dialog.findViewById(R.id.cancel_btn), cancelCss);
            renderCss(dialog.findViewById(R.id.neutral_btn), neutralCss);
            return dialog;
        }

        private void renderCss(View view, String css) {
            // When a layout lacks one of the buttons, or its class name is null or empty, that
            // button is skipped and keeps its default look.
            if (view != null && !TextUtils.isEmpty(css)) {
                StyleRender.with(view.getContext()).view(view).style(css);
            }
        }
    }
}
