/*
 * Builds passport dialogs through a builder. The setters only record text, listeners, colors and
 * layout flags, and create() inflates one of two layouts from what was recorded. It shows or hides
 * the title, message, custom view and up to three buttons, and wires each button to its listener
 * plus an automatic dismiss. Default button colors are read from the passport config once, when
 * the Builder class loads, and a caller's color is applied only when it differs from that default.
 * A posted TextFitter shrinks messages that wrap once the text has been laid out.
 */
package com.iqiyi.pui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import com.iqiyi.login.utils.PhoneFormatter;
import com.iqiyi.passportsdk.config.ConfigBase;
import com.iqiyi.passportsdk.config.ConfigHolder;
import com.iqiyi.psdk.res.PassportResources;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;

/**
 * A Dialog whose only addition is an optional window gravity set at construction.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Activity context, int themeResId) {
        super(context, themeResId);
    }

    public CustomDialog(Activity context, int themeResId, int mGravity) {
        this(context, themeResId);
        this.applyGravity(context, mGravity);
    }

    /**
     * Values of zero or below are skipped, so the builder's default of -1 leaves the theme's
     * gravity untouched.
     */
    private void applyGravity(Context context, int mGravity) {
        if (mGravity > 0) {
            getWindow().setGravity(mGravity);
        }
    }


    /**
     * Holds every option until create(); nothing is inflated or shown before that call.
     */
    public static class Builder {
        /**
         * These are read once when Builder is first loaded, so later config changes do not reach
         * them. The same values are each builder's starting colors and the markers create() uses
         * to tell whether a caller changed a color.
         */
        private static ConfigBase config = ConfigHolder.getInstance().getConfig();
        private static final int defaultNegativeColor = PsdkUtils.parseColor(config.negativeBtnColor);
        private static final int defaultNeutralColor = PsdkUtils.parseColor(config.neutralBtnColor);
        private static final int defaultPositiveColor = PsdkUtils.parseColor(config.positiveBtnColor);
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private String neutralText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener neutralListener;
        private DialogInterface.OnDismissListener dismissListener;
        private View customView;
        /**
         * -1 means no margin. A value above 0 selects the age-select style and pushes the dialog
         * down after setContentView.
         */
        private int topMargin = -1;
        /**
         * A value above 0 forces the age-select style and sets the right margin of both the
         * confirm button and the divider.
         */
        private int buttonMarginRight;
        /**
         * -1 keeps the layout's own gravity for the message text.
         */
        private int messageGravity = -1;
        /**
         * When contentWidth is above 0, it fixes the width of the root and content layouts and
         * also applies contentHeight as the content height. Otherwise contentHeight only decides
         * whether an untitled dialog's content takes weight 1.
         */
        private int contentHeight;
        private int contentWidth;
        private boolean canceledOnTouchOutside = false;
        /**
         * When true, each button dismisses the dialog after running its listener, or dismisses on
         * its own when it has no listener.
         */
        private boolean autoDismiss = true;
        private boolean notCancelable = false;

        private int positiveColor = defaultPositiveColor;

        private int negativeColor = defaultNegativeColor;

        private int neutralColor = defaultNeutralColor;

        private boolean positiveBold = false;
        private boolean negativeBold = false;
        private boolean neutralBold = false;
        private boolean compactContent = false;

        private Activity activity;
        /**
         * Passed to the constructor, where the default -1 is ignored.
         */
        private int gravity = -1;
        private float dimAmount = 0.6f;


        /**
         * Used only when there is no negative button. A background resource other than -1 wins
         * over white text, and with neither set the confirm button gets the single-button style
         * from PhoneFormatter.
         */
        private boolean whiteTextConfirm = false;
        private int confirmBackgroundRes = -1;

        /**
         * verticalLayout picks the vertical layout with an image, which is shown only when
         * imageResId is above 0. contentView2 holds the view inflated by the latest create().
         */
        private boolean verticalLayout = false;
        private int imageResId;
        private View contentView2;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public CustomDialog.Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCanceledOnTouchOutside(Boolean cancelable) {
            this.canceledOnTouchOutside = cancelable;
            return this;
        }

        public Builder setPositiveBold(boolean positiveBold) {
            this.positiveBold = positiveBold;
            return this;
        }

        public CustomDialog.Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CustomDialog.Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public CustomDialog.Builder setCompactContent(boolean needCompact) {
            compactContent = needCompact;
            return this;
        }

        public CustomDialog.Builder setPositiveButton(@StringRes int r, DialogInterface.OnClickListener onClickListener) {
            this.positiveText = (String)this.activity.getText(r);
            this.positiveListener = onClickListener;
            return this;
        }

        public CustomDialog.Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveText = positiveButtonText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveColor(@ColorInt int positiveColor) {
            this.positiveColor = positiveColor;
            return this;
        }

        public CustomDialog.Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeText = negativeButtonText;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeColor(@ColorInt int negativeColor) {
            this.negativeColor = negativeColor;
            return this;
        }

        public CustomDialog.Builder setNeutralButton(String neutralButtonText, DialogInterface.OnClickListener listener) {
            this.neutralText = neutralButtonText;
            this.neutralListener = listener;
            return this;
        }

        public Builder setNeutralColor(@ColorInt int neutralColor) {
            this.neutralColor = neutralColor;
            return this;
        }

        public CustomDialog.Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setImage(boolean verticalLayout, int imageResId) {
            this.verticalLayout = verticalLayout;
            this.imageResId = imageResId;
            return this;
        }

        public CustomDialog create() {
            // With the defaults, topMargin -1 and buttonMarginRight 0, the plain custom style is
            // used. A topMargin of 40 or a buttonMarginRight of 16 each switch to the age-select
            // style.
            int style = topMargin <= 0 ? PassportResources.StyleRes.psdk_custom_dialog_style : PassportResources.StyleRes.psdk_age_select_dialog_style;
            if(buttonMarginRight > 0) {
                style = PassportResources.StyleRes.psdk_age_select_dialog_style;
            }
            final CustomDialog dialog = new CustomDialog(activity, style, gravity);
            if(!verticalLayout) {
                contentView2 = LayoutInflater.from(activity).inflate(PassportResources.LayoutRes.dialog_psdk_custom, null);
            } else {
                contentView2 = LayoutInflater.from(activity).inflate(PassportResources.LayoutRes.dialog_psdk_vertical_custom, null);
                ImageView img = contentView2.findViewById(PassportResources.IdRes2.img);
                if(imageResId > 0) {
                    img.setVisibility(View.VISIBLE);
                    img.setBackgroundResource(imageResId);
                } else {
                    img.setVisibility(View.GONE);
                }
            }
            // The window is set to center after the constructor's gravity step, so a positive
            // gravity applied there is replaced here.
            Window window = dialog.getWindow();
            if (window != null) {
                window.setDimAmount(dimAmount);
                window.setGravity(Gravity.CENTER);
            }
            final TextView titleView = contentView2.findViewById(PassportResources.IdRes2.title);
            final TextView okButton = contentView2.findViewById(PassportResources.IdRes2.confirm_btn);
            if(buttonMarginRight > 0){
                // The casts expect the confirm button and the divider to sit in a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)okButton.getLayoutParams();
                layoutParams.rightMargin = buttonMarginRight;
                LinearLayout.LayoutParams dividerParams = (LinearLayout.LayoutParams) contentView2.findViewById(PassportResources.IdRes2.divider).getLayoutParams();
                dividerParams.rightMargin = buttonMarginRight;
            }
            final TextView cancelButton = contentView2.findViewById(PassportResources.IdRes2.cancel_btn);
            final TextView neutralButton = contentView2.findViewById(PassportResources.IdRes2.neutral_btn);
            final LinearLayout contentLayout = contentView2.findViewById(PassportResources.IdRes2.ll_content);
            LinearLayout contentRoot = contentView2.findViewById(PassportResources.IdRes2.layout);
            // These params objects are changed in place below and read when the views are laid out
            // after setContentView.
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();

            if (!TextUtils.isEmpty(title)) {
                // 有标题时显示标题并加粗
                titleView.setText(title);
                titleView.getPaint().setFakeBoldText(true);
            } else {
                // 如果没有标题，隐藏标题布局
                titleView.setVisibility(View.GONE);
                // Without a title, the content takes the leftover height through weight 1, unless
                // a fixed contentHeight is set.
                if (contentHeight <= 0) {
                    contentParams.weight = 1;
                }
            }

            // 设置宽高。需要注意父布局的大小也要相应地改变
            if (contentWidth > 0) {
                // The cast expects the root to sit in a FrameLayout. contentHeight is copied as
                // given, even when it is 0, and the vertical margins of the content are cleared.
                FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams)contentRoot.getLayoutParams();
                frameLayoutParams.width = contentWidth;
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)contentLayout.getLayoutParams();
                linearLayoutParams.width = contentWidth;
                linearLayoutParams.height = contentHeight;
                linearLayoutParams.bottomMargin = 0;
                linearLayoutParams.topMargin = 0;
            }

            if(positiveBold) { // 确定Bold
                okButton.getPaint().setFakeBoldText(true);
            }
            if(negativeBold) { // 取消Bold
                cancelButton.getPaint().setFakeBoldText(true);
            }
            if(neutralBold) {
                neutralButton.getPaint().setFakeBoldText(true);
            }

            // Colors are compared with the config defaults rather than tracked by a flag, so a
            // caller color equal to the default leaves the layout's own color in place.
            if(positiveColor != defaultPositiveColor) { // 确定颜色
                okButton.setTextColor(positiveColor);
            }

            if(negativeColor != defaultNegativeColor) { // 取消颜色
                cancelButton.setTextColor(negativeColor);
            }

            if(neutralColor != defaultNeutralColor) {
                neutralButton.setTextColor(neutralColor);
            }

            dialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);

            // The neutral button is shown only when all three texts are set; with fewer, it and
            // its separator line are hidden.
            if (this.neutralText != null && this.positiveText != null && this.negativeText != null) {
                neutralButton.setText(this.neutralText);
                if (this.neutralListener != null) {
                    neutralButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The -3, -1 and -2 passed to listeners are the DialogInterface
                            // BUTTON_NEUTRAL, BUTTON_POSITIVE and BUTTON_NEGATIVE values.
                            Builder.this.neutralListener.onClick(dialog, -3);
                            // autoDismiss is read at click time, not when the listener is built.
                            if (Builder.this.autoDismiss) {
                                dialog.dismiss();
                            }

                        }
                    });
                } else {
                    // Without a listener, the button still dismisses the dialog when autoDismiss
                    // is on.
                    neutralButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (Builder.this.autoDismiss) {
                                dialog.dismiss();
                            }

                        }
                    });
                }
            } else {
                // 隐藏neutralButton
                neutralButton.setVisibility(View.GONE);
                contentView2.findViewById(PassportResources.IdRes2.single_line).setVisibility(View.GONE);
            }

            if (this.positiveText != null) {
                okButton.setText(this.positiveText);
                if (this.positiveListener != null) {
                    okButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Builder.this.positiveListener.onClick(dialog, -1);
                            if (Builder.this.autoDismiss) {
                                dialog.dismiss();
                            }

                        }
                    });
                } else {
                    okButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (Builder.this.autoDismiss) {
                                dialog.dismiss();
                            }

                        }
                    });
                }
            } else {
                // 隐藏okButton
                okButton.setVisibility(View.GONE);
                contentView2.findViewById(PassportResources.IdRes2.second_line).setVisibility(View.GONE);
                // With no positive text, the cancel button becomes the only bottom button and gets
                // the single-button style.
                PhoneFormatter.setDialogOneBottomText(cancelButton);
            }

            if (this.negativeText != null) {
                cancelButton.setText(this.negativeText);
                if (this.negativeListener != null) {
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Builder.this.negativeListener.onClick(dialog, -2);
                            if (Builder.this.autoDismiss) {
                                dialog.dismiss();
                            }

                        }
                    });
                } else {
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (Builder.this.autoDismiss) {
                                dialog.dismiss();
                            }

                        }
                    });
                }
            } else {
                // 隐藏cancelButton
                cancelButton.setVisibility(View.GONE);
                // second_line is hidden by both the missing-positive and the missing-negative
                // branches. If both texts are null, both buttons are hidden.
                contentView2.findViewById(PassportResources.IdRes2.second_line).setVisibility(View.GONE);
                if(confirmBackgroundRes != -1) {
                    okButton.setBackgroundResource(confirmBackgroundRes);
                } else if(whiteTextConfirm ) {
                    okButton.setTextColor(Color.WHITE);
                } else {
                    PhoneFormatter.setDialogOneBottomText(okButton);
                }
            }

            final TextView textView = contentView2.findViewById(PassportResources.IdRes2.message);
            // The message takes priority, so a custom view is used only when the message is null
            // or empty.
            if (!TextUtils.isEmpty(message)) {
                textView.setText(message);
                if(messageGravity != -1) {
                    textView.setGravity(messageGravity);
                }

                // Posted so that it runs after layout, when getLineCount reflects the real
                // wrapping. Step 1 starts its two-pass shrink.
                TextFitter textFitter = new TextFitter(textView);
                textFitter.step = 1;
                textView.post(textFitter);
           } else if (this.customView != null) {
                // 如果设置自定义View，重置contentLayout子view
                if(compactContent) {
                    // compactContent matters only here, when there is a custom view and no
                    // message.
                    LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)contentLayout.getLayoutParams();
                    linearLayoutParams.bottomMargin = 0;
                    linearLayoutParams.topMargin = 0;
                }
                contentLayout.removeAllViews();
                // The views from the layout inside contentLayout are removed first, so the custom
                // view is its only child and fills it.
                contentLayout.addView(this.customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                // 如果没有message和view，则隐藏contentLayout
                contentLayout.setVisibility(View.GONE);
                // With no message and no view, the title grows to weight 1 and takes the freed
                // space.
                titleParams.weight = 1;
                titleParams.bottomMargin = titleParams.topMargin; // 底部边距与顶部一致
            }

               // When notCancelable is false, the Dialog keeps its default cancelable state.
               if(notCancelable) {
                   dialog.setCancelable(false);
               }

            if(this.cancelListener != null ){
                dialog.setOnCancelListener(this.cancelListener);
            }

            if(this.dismissListener != null) {
                dialog.setOnDismissListener(this.dismissListener);
            }

            if(!verticalLayout) {
                // Skipped for the vertical layout. It runs before TextFitter, so an untitled
                // message first gets 18sp, and if it still wraps it is later shrunk to 15dip.
                adjustTopMargin(title, textView, message, contentLayout);
            }
            dialog.setContentView(contentView2);

            if(topMargin > 0) { // 如果需要调整dialog的topMargin
                // contentView2 was inflated without a parent, so it has layout params only after
                // setContentView attaches it. The cast expects the window's FrameLayout content.
                FrameLayout.LayoutParams dialogLayoutParams = (FrameLayout.LayoutParams)contentView2.getLayoutParams();
                dialogLayoutParams.topMargin = topMargin;
            }

            return dialog;
        }

        public CustomDialog createAndShow() {
            // Always builds a new dialog and shows it before returning it.
            final CustomDialog dialog = this.create();
            dialog.show();
            return dialog;
        }


        /**
         * Runs on the message view's queue in up to two passes, and each pass bails out once the
         * text fits on one line.
         */
        private static class TextFitter implements Runnable {
            TextView textView;
            int step = 0;

            TextFitter(TextView textView) {
                this.textView = textView;
            }
            public void run() {
                // Example: a message on three lines first drops to 15dip and reposts. If the
                // smaller text now fits on one line, the second pass returns here; otherwise it
                // sets 1.2x line spacing.
                if(textView.getLineCount() <= 1) {
                    return;
                }

                if(step == 1) {
                    // 尝试减小字体，增强一下适配性
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    step = 2;
                    // Reposting waits for the new size to be laid out before the line count is
                    // read again.
                    textView.post(this);
                } else if(step == 2) {
                    // 尝试调整行距，增强一下适配性
                    textView.setLineSpacing(0.f, 1.2f);
                    // Step 0 ends the sequence, so any later run with more than one line does
                    // nothing.
                    step = 0;
                }
            }
        }

        private void adjustTopMargin(String title, TextView textView, String message, LinearLayout contentLayout) {
            // Returns early when there is no message, so custom-view and empty dialogs keep the
            // layout's margins.
            if(TextUtils.isEmpty(message)) {
                return;
            }
            if (!TextUtils.isEmpty(title)) {
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)contentLayout.getLayoutParams();
                // Example: at density 2.0, 12.4dp gives 24.8 + 0.5 = 25.3, which becomes 25 px.
                linearLayoutParams.topMargin = this.dpToPx(activity, 12.4f);
                contentLayout.setLayoutParams(linearLayoutParams);
            } else {
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)contentLayout.getLayoutParams();
                linearLayoutParams.topMargin = this.dpToPx(activity, 23);
                linearLayoutParams.bottomMargin = this.dpToPx(activity, 20);
                contentLayout.setLayoutParams(linearLayoutParams);
                // setTextSize with a single float argument uses sp units.
                textView.setTextSize(18.0f);
            }
        }

        private int dpToPx(Context context, float value) {
            // Adding 0.5 before the int cast rounds to the nearest pixel: 23dp at density 1.5
            // gives 34.5 + 0.5 = 35 px.
            return (int) (value * context.getResources().getDisplayMetrics().density + 0.5D);
        }
    }
}
