/*
 * Shared base for the two password-setting pages. It reads the order code and the source page from
 * the arguments, builds the title through the subclass's initTitle, hides the forgot-password link
 * and adds a top-right skip action. Skip opens a confirmation dialog that either abandons setup
 * and opens page 9 or simply closes. Subclasses use the presenter from setPresenter in
 * onPasswordEntered. The PasswordView callbacks are empty or forwarded here, so each page
 * overrides only the ones it needs.
 */
package com.velreren.financesdk.forpay.bankcard.pages;

import com.velreren.financesdk.forpay.pingback.PingbackBuilder;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.AppResources.ColorRes;
import com.velreren.financesdk.forpay.AppResources.DrawableRes;
import com.velreren.financesdk.forpay.AppResources.StringRes;
import com.velreren.financesdk.forpay.bankcard.contract.password.PasswordPresenter;
import com.velreren.financesdk.forpay.bankcard.contract.password.PasswordView;
import com.velreren.financesdk.forpay.base.BasePasswordFragment;
import com.velreren.financesdk.forpay.base.dialog.CustomDialog;
import com.iqiyi.basepay.toast.ToastUtils;
import com.velreren.financesdk.forpay.analytics.PayAnalytics;
import com.velreren.financesdk.forpay.util.ThemeUtils;

public abstract class PasswordPageFragment extends BasePasswordFragment implements PasswordView {

    /**
     * Must be assigned through setPresenter before a password is entered, since subclasses call it
     * without a null check.
     */
    protected PasswordPresenter presenter;
    /**
     * Both values stay null when the page is created without arguments.
     */
    protected String orderCode;
    protected String fromPage;

    /**
     * The skip dialog, kept so a repeated skip tap can dismiss the old one before showing a new
     * one.
     */
    protected CustomDialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderCode = bundle.getString("order_code");
            fromPage = bundle.getString("fromPage");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initTitle runs after the base view setup, so subclasses can use views such as the
        // top-left image inside it.
        initTitle();
        passwordInputView.getPasswordForgetTv().setVisibility(View.GONE);
        getTopRightTextView().setText(getString(StringRes.f_p_bindbanck_set_pwd_topright));
        getTopRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackBuilder.send("20", "paypassword", "input", "skip");
                PayAnalytics.track("pay_paypassword", "input", "skip");
                skipSetPassword();
            }
        });
        PingbackBuilder.send("22", "paypassword", null, null);
        PayAnalytics.track("pay_paypassword");
    }

    protected void skipSetPassword() {
        if (dialog != null) {
            dialog.dismiss();
        }
        PingbackBuilder.send("21", "paypassword", "stay", null);
        PayAnalytics.track("pay_paypassword", "stay");
        //取消设置支付密码
        String tipInfo = getContext().getString(StringRes.f_p_cancel_pay_pwd);
        dialog = CustomDialog.create(getActivity(), null);
        dialog.setMessage(tipInfo)
                .setMessageTextSize(16)
                .setNegativeButton(getString(StringRes.f_p_cancel_set),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PingbackBuilder.send("20", "paypassword", "stay", "giveup");
                                PayAnalytics.track("pay_paypassword", "stay", "give_up");
                                dialog.dismiss();
                                // Giving up opens page 9, the same page FirstPasswordFragment
                                // opens in onUiReady.
                                openPage(9, (Bundle) null);
                            }
                        })
                .setNegativeTextSize(18)
                .setNegativeTextColor(ThemeUtils.getThemeColor(getContext(), ColorRes.f_hint_color_grey))
                .setPositiveButton(getString(StringRes.p_w_continue_set), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PingbackBuilder.send("20", "paypassword", "stay", "continue");
                        PayAnalytics.track("pay_paypassword", "stay", "continue");
                        // Continuing only closes the dialog and leaves the input as it was.
                        dialog.dismiss();
                    }
                })
                .setPositiveTextSize(18)
                .setPositiveTextColor(ThemeUtils.getThemeColor(getContext(), ColorRes.p_color_FF7E00))
                .setPositiveBackground(ThemeUtils.getThemeDrawable(getContext(), DrawableRes.p_draw_10dp_rb_white))
                .show();
    }

    /**
     * Empty default, replaced by each subclass to handle a finished entry.
     */
    @Override
    protected void onPasswordEntered(String password) {

    }

    public abstract void initTitle();

    @Override
    public void setPresenter(PasswordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void clearInput() {
        // The presenter's clear request maps onto the base class's input reset.
        clearPasswordInput();
    }

    @Override
    public void showToast(String msg) {
        if (isActivityAlive()) {
            ToastUtils.showToast(getActivity(), msg);
        }
    }

    @Override
    public void showLoading() {
        showLoading3();
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
    }

    @Override
    public void onPasswordSet() {

    }

    @Override
    public void onNextStep() {

    }

    @Override
    public String getStringRes(int stringId) {
        // Returns an empty string once the activity is gone, so a late presenter callback does not
        // call getString on a detached fragment, which would throw IllegalStateException.
        if (isActivityAlive()) {
            return getString(stringId);
        }
        return "";
    }
}
