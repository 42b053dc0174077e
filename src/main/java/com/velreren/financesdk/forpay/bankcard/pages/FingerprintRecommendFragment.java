/*
 * Abstract page that offers to turn on fingerprint payment, with a skip link, a confirm button and
 * a clickable agreement text. Confirm runs a local fingerprint check through FingerprintHelper. If
 * the check returns 1, the page asks the server to enable fingerprint payment, and a success reply
 * calls onFingerprintResult(1). A failed check leaves the page as it is, while network or business
 * errors open a dialog that ends with onFingerprintResult(-1). Skip opens a dialog that can either
 * restart the same setup or give up with -1. Subclasses choose whether the page slides in and what
 * each result code leads to. The skip and error dialogs share the resultDialog field.
 */
package com.velreren.financesdk.forpay.bankcard.pages;

import com.velreren.financesdk.forpay.pingback.PingbackBuilder;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.finance.api.FingerprintApi;
import com.iqiyi.finance.callback.IntCallback;
import com.iqiyi.finance.core.api.FingerprintHelper;
import com.iqiyi.finance.model.CommonResponse;
import com.velreren.net.http.ApiCallback;
import com.velreren.financesdk.forpay.AppResources.ColorRes;
import com.velreren.financesdk.forpay.AppResources.DrawableRes;
import com.velreren.financesdk.forpay.AppResources.IdRes;
import com.velreren.financesdk.forpay.AppResources.LayoutRes;
import com.velreren.financesdk.forpay.AppResources.StringRes;
import com.velreren.financesdk.forpay.bankcard.contract.fingerprint.FingerprintPresenter;
import com.velreren.financesdk.forpay.bankcard.contract.fingerprint.FingerprintView;
import com.velreren.financesdk.forpay.base.PayStepFragment;
import com.velreren.financesdk.forpay.base.dialog.CustomDialog;
import com.iqiyi.basepay.toast.ToastUtils;
import com.iqiyi.basepay.api.web.WebParams;
import com.velreren.financesdk.forpay.analytics.PayAnalytics;
import com.velreren.financesdk.forpay.util.CommonUtils;
import com.iqiyi.basepay.api.config.DeviceInfo;
import com.velreren.financesdk.forpay.util.TextSpanUtil;
import com.velreren.financesdk.forpay.util.ThemeUtils;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardUtil;

import java.util.List;

/**
 * 指纹验证推荐页面
 */

public abstract class FingerprintRecommendFragment extends PayStepFragment implements View.OnClickListener, FingerprintView {

    private TextView jumpPassTv;
    private TextView confirmBtn;
    private TextView protocolTv;
    /**
     * Dimmed strip above the content. It is looked up again in onCreateAnimation if it is still
     * null there.
     */
    private LinearLayout topTransparentLayout;
    private FingerprintPresenter presenter;
    /**
     * Current skip or error dialog. showSkipDialog dismisses and replaces it, while reportRetain
     * reuses any instance that already exists.
     */
    private CustomDialog resultDialog;
    /**
     * Raw JSON from the "pay_result_json_data" argument, kept for subclasses. It is null when the
     * argument is absent.
     */
    protected String payResultJson;
    /**
     * Source page code from "to_recommand_from_page". Bundle.getInt returns 0 for a missing key,
     * which matches this default.
     */
    protected int recommendFromPage = 0;

    /**
     * When this returns false, onCreateAnimation returns null and no custom transition is applied
     * in either direction.
     */
    protected abstract boolean shouldAnimate();

    /**
     * Called with 1 after the server confirms fingerprint payment is on, and with -1 when the user
     * gives up or closes the error dialog.
     */
    public abstract void onFingerprintResult(int resultCode);

    @Override
    public void setPresenter(FingerprintPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            payResultJson = getArguments().getString("pay_result_json_data");
            recommendFromPage = getArguments().getInt("to_recommand_from_page");
        }
        KeyboardUtil.release();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (!shouldAnimate()) {
            return null;
        }
        // Y offsets are fractions of the fragment's own height. Entering moves from 1.0 to 0.0,
        // sliding up from one full height below. Exiting moves from 0.0 to 1.0, sliding down out
        // of view. Both take 500 ms.
        TranslateAnimation animation = null;
        if (enter) {
            animation =
                    new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            if (topTransparentLayout == null) {
                topTransparentLayout = (LinearLayout) findViewInLayout(IdRes.p_top_transparent_layout);
            }
            // The dim background is set to colour 0, which is transparent, before the exit slide
            // so the top area does not stay dark while the content moves away.
            topTransparentLayout.setBackgroundColor(0);
            animation =
                    new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        }
        animation.setDuration(500);
        return animation;
    }

    @Override
    protected boolean shouldDismissOnPause() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.f_w_recommand_view, container, false);
    }

    @Override
    public void onViewCreated(View contentView, @Nullable Bundle savedInstanceState) {
        jumpPassTv = (TextView) findViewInLayout(IdRes.jump_pass_tv);
        confirmBtn = (TextView) findViewInLayout(IdRes.confirm_btn);
        // This must be bound before showTopTransparentFade, which only looks the view up itself
        // when the field is still null.
        topTransparentLayout = (LinearLayout) findViewInLayout(IdRes.f_f_top_transparent_layout);
        protocolTv = (TextView) findViewInLayout(IdRes.protocol_tv);
        jumpPassTv.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        showTopTransparentFade(); // 顶部透明渐显动画
        protocolTv.setMovementMethod(LinkMovementMethod.getInstance());// 开启对超链接点击的监听
        PingbackBuilder.send("22", "fingerpassword", null, null);
        PayAnalytics.track("pay_fingerpassword");
        // The fields are bound and the listeners set before the base call, so any override that
        // the base call reaches finds them non-null.
        super.onViewCreated(contentView, savedInstanceState);
    }

    /**
     * Re-themes the card, the titles, the divider, the button and the agreement text for the
     * current mode. The clickable agreement spans are rebuilt on every call.
     */
    @Override
    protected void applyDialogState(boolean isFullScreen) {
        super.applyDialogState(isFullScreen);
        findViewInLayout(IdRes.content_lin).setBackgroundColor(ThemeUtils.getThemeColor(getContext(), ColorRes.white));
        ((TextView) findViewInLayout(IdRes.title_tv)).setTextColor(ThemeUtils.getThemeColor(getContext(), ColorRes.f_title_color));
        jumpPassTv.setTextColor(ThemeUtils.getThemeColor(getContext(), ColorRes.f_hint_color_grey));
        findViewInLayout(IdRes.title_divider_line).setBackgroundColor(ThemeUtils.getThemeColor(getContext(), ColorRes.f_divider_line_color));
        ((TextView) findViewInLayout(IdRes.tv_title)).setTextColor(ThemeUtils.getThemeColor(getContext(), ColorRes.f_title_color));
        ((TextView) findViewInLayout(IdRes.tv_sub_tip)).setTextColor(ThemeUtils.getThemeColor(getContext(), ColorRes.f_assist_text_color_secondary));
        confirmBtn.setBackground(ThemeUtils.getThemeDrawable(getContext(), DrawableRes.p_w_draw_45dp_ff7e00_ffd8b2_selector));
        protocolTv.setTextColor(ThemeUtils.getThemeColor(getContext(), ColorRes.p_color_333333));
        // The agreement string is parsed into spans and made clickable in the highlight colour. A
        // tap logs a treaty event and opens the agreement page in a web view.
        protocolTv.setText(TextSpanUtil.buildClickableText(TextSpanUtil.parseSpans(getString(StringRes.f_w_fingerprint_desc)),
                ThemeUtils.getThemeColor(getContext(), ColorRes.p_color_FF7E00), new TextSpanUtil.SpanClickListener() {
            @Override
            public void onSpanClick(TextSpanUtil.SpanClickTarget clickTarget) {
                PingbackBuilder.send("20", "fingerpassword", "fingerpassword", "treaty");
                PayAnalytics.track("pay_fingerpassword", "fingerpassword", "treaty");
                final String sourceLink = "http://www.video-portal.example/common/TouSerXY.html";
                if (!TextUtils.isEmpty(sourceLink)) {
                    WebParams webParams = new WebParams.WebParamsBuilder().setUrl(sourceLink).build();
                    DeviceInfo.openWebView(getContext(), webParams);
                }
            }

            // Only the single-target callback is handled. The variant with a list of links does
            // nothing.
            @Override
            public void onSpanClickWithLinks(TextSpanUtil.SpanClickTarget clickTarget, List<String> allLinks) {}
        }));
        // loadingDialog comes from the base class and may not exist yet. Any exception while
        // restyling it is caught and dropped, so theming does not stop the rest of the page setup.
        if (loadingDialog != null) {
            try {
                // 单按钮样式只设置确认按钮，否则两个按钮分别设置
                if (loadingDialog.isSingleButton()) {
                    loadingDialog.setPositiveBackground(ThemeUtils.getThemeDrawable(getContext(), DrawableRes.p_draw_10dp_white));
                    loadingDialog.setPositiveTextColor(ThemeUtils.getThemeColor(getContext(), ColorRes.p_color_FF7E00));
                } else {
                    loadingDialog.setPositiveTextColor(ThemeUtils.getThemeColor(getContext(), ColorRes.p_color_FF7E00));
                    loadingDialog.setPositiveBackground(ThemeUtils.getThemeDrawable(getContext(), DrawableRes.p_draw_10dp_rb_white));
                    loadingDialog.setNegativeTextColor(ThemeUtils.getThemeColor(getContext(), ColorRes.f_hint_color_grey));
                    loadingDialog.setNegativeBackground(ThemeUtils.getThemeDrawable(getContext(), DrawableRes.p_draw_10dp_lb_white));
                }
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    protected void onResumeSetup() {
        super.onResumeSetup();
    }

    /**
     * 顶部透明渐显动画
     */
    private void showTopTransparentFade() {
        if (topTransparentLayout == null) {
            topTransparentLayout = (LinearLayout) findViewInLayout(IdRes.f_f_top_transparent_layout);
        }
        // Waits 500 ms, then sets the dim colour and fades it from alpha 0 to 1 over another 500
        // ms. The delay matches the 500 ms length of the enter slide.
        topTransparentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed task can run after the page has closed, so it skips the fade when
                // the activity is no longer alive.
                if (!isActivityAlive()) {
                    return;
                }
                topTransparentLayout.setBackgroundColor(getResources().getColor(ColorRes.p_color_7F000000));
                AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                animation.setDuration(500);
                topTransparentLayout.startAnimation(animation);
            }
        }, 500);
    }

    @Override
    public void onClick(View view) {
        // Taps are routed by view id. Only the skip text and the confirm button are handled, and
        // any other id is ignored.
        if (view.getId() == IdRes.jump_pass_tv) {
            PingbackBuilder.send("20", "fingerpassword", "fingerpassword",
                    "skip");
            PayAnalytics.track("pay_fingerpassword", "fingerpassword", "skip");
            showSkipDialog();
        } else if (view.getId() == IdRes.confirm_btn) {
            PingbackBuilder.send("20", "fingerpassword", "fingerpassword",
                    "agree");
            PayAnalytics.track("pay_fingerpassword", "fingerpassword", "agree");
            startFingerprintSetup();
        }
    }

    private void startFingerprintSetup() {
        // The loading indicator stays up through both the local check and the network call. Every
        // branch below dismisses it.
        showLoading3();
        FingerprintHelper.verify(new IntCallback() {
            @Override
            public void onResult(int result) {
                // Only result 1 goes on to the server request. Any other value just removes the
                // loading indicator and leaves the page open for another try.
                if (result == 1) {
                    FingerprintApi.openFingerprint().sendRequest(new ApiCallback<CommonResponse>() {
                        @Override
                        public void onErrorResponse(Exception e) {
                            dismissLoading();
                            // Passing null makes reportRetain use the default fingerprint result
                            // text.
                            reportRetain(null);
                        }

                        @Override
                        public void onResponse(CommonResponse response) {
                            dismissLoading();
                            // A null response is dropped after the loading indicator is removed. A
                            // success code whose data is not "true" also produces no callback and
                            // no dialog. Any other code shows the error dialog with the server's
                            // message.
                            if (response != null) {
                                if ("SUC00000".equals(response.code)) {
                                    if ("true".equals(response.data)) {
                                        PingbackBuilder.send("21", "fingerpassword", "success", null);
                                        PayAnalytics.track("pay_fingerpassword", "success");
                                        onFingerprintResult(1);
                                        // The server message is optional. It is shown only when it
                                        // is non-empty and the activity is still alive.
                                        if (isActivityAlive() && !CommonUtils.isNullOrEmpty(response.msg)) {
                                            ToastUtils.showToast(getActivity(), response.msg);
                                        }
                                    }
                                } else {
                                    reportRetain(response.msg);
                                }
                            }
                        }
                    });
                } else {
                    dismissLoading();
                }
            }
        });
    }

    private void showSkipDialog() {
        // Any earlier dialog is dismissed before a new one is built, so repeated skip taps do not
        // stack dialogs.
        if (resultDialog != null) {
            resultDialog.dismiss();
        }
        // The "stay" event is logged when the dialog opens. The button handlers log "giveup" or
        // "continue" on top of it.
        PingbackBuilder.send("21", "fingerpassword", "stay", null);
        PayAnalytics.track("pay_fingerpassword", "stay");
        String tipInfo = getContext().getString(StringRes.f_p_finger_recommend_cancel_tip);
        resultDialog = CustomDialog.create(getActivity(), null);
        resultDialog.setMessage(tipInfo)
                .setMessageTextSize(16)
                .setNegativeButton(getString(StringRes.f_p_cancel_set),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //取消设置指纹
                                PingbackBuilder.send("20", "fingerpassword", "stay", "giveup");
                                PayAnalytics.track("pay_fingerpassword", "stay", "give_up");
                                dialog.dismiss();
                                // Giving up reports -1, the same code the error dialog reports.
                                onFingerprintResult(-1);
                            }
                        })
                .setNegativeTextSize(18)
                .setNegativeTextColor(ThemeUtils.getThemeColor(getContext(), ColorRes.f_hint_color_grey))
                .setPositiveButton(getString(StringRes.p_w_continue_set), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        PingbackBuilder.send("20", "fingerpassword", "stay", "continue");
                        PayAnalytics.track("pay_fingerpassword", "stay", "continue");
                        // Restarts the whole setup, including the local fingerprint check, then
                        // closes this dialog.
                        startFingerprintSetup();
                        dialog.dismiss();
                    }
                })
                .setPositiveTextSize(18)
                .setPositiveTextColor(ThemeUtils.getThemeColor(getContext(), ColorRes.p_color_FF7E00))
                .setPositiveBackground(ThemeUtils.getThemeDrawable(getContext(), DrawableRes.p_draw_10dp_ff7e00_plus))
                .show();
    }

    /**
     * A null or empty message falls back to the default text. The dialog is created only if none
     * exists yet; otherwise the existing one gets the new message and button. Confirming closes it
     * and reports -1.
     */
    public void reportRetain(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = getString(StringRes.f_w_fingerprint_result_content);
        }
        if (resultDialog == null) {
            resultDialog = CustomDialog.create(getActivity(), null);
        }
        resultDialog.setMessage(msg)
                .setPositiveButton(getString(StringRes.f_w_fingerprint_result_tips), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onFingerprintResult(-1);
                    }
                })
                .show();
    }

    /**
     * Left empty, so toasts requested through FingerprintView are not shown on this page.
     */
    @Override
    public void showToast(String msg) {

    }

    /**
     * Sends presenter loading requests to the same indicator that startFingerprintSetup uses.
     */
    @Override
    public void showLoading() {
        showLoading3();
    }
}
