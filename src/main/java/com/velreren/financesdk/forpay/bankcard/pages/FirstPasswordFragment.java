/*
 * First step of setting a payment password: the page keeps the entered password, shows loading and
 * hands the password to the presenter. When onNextStep is called, it builds a
 * ConfirmPasswordFragment with its own CardPasswordPresenter. It passes that page the order code,
 * the source page and the first password as arguments, then switches to it. This page also hides
 * the top-left image, overrides interceptBack to return true, and opens page 9 from onUiReady.
 */
package com.velreren.financesdk.forpay.bankcard.pages;

import com.velreren.financesdk.forpay.util.ThemeUtils;
import com.velreren.financesdk.forpay.pingback.PingbackBuilder;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.finance.commonforpay.model.CompleteInfoModel;
import com.velreren.financesdk.forpay.AppResources.ColorRes;
import com.velreren.financesdk.forpay.AppResources.StringRes;
import com.velreren.financesdk.forpay.bankcard.cardinput.CardPasswordPresenter;
import com.velreren.financesdk.forpay.analytics.PayAnalytics;
import com.velreren.financesdk.forpay.util.TextSpanUtil;

public class FirstPasswordFragment extends PasswordPageFragment {

    private String firstPassword;

    @Override
    protected void onPasswordEntered(String password) {
        //记录设置密码的site为input
        PingbackBuilder.send("20", "paypassword", "input", "first");
        PayAnalytics.track("pay_paypassword", "input", "first");
        // Stored before the presenter call, because onNextStep later forwards this value to the
        // confirm page.
        firstPassword = password;
        showLoading();
        // The presenter is used without a null check, so setPresenter must have been called before
        // any input arrives.
        presenter.setFirstPassword(password);
    }

    @Override
    public void initTitle() {
        getTopLeftImageView().setVisibility(View.GONE);
        CompleteInfoModel completeInfoView = new CompleteInfoModel();
        completeInfoView.title = getString(StringRes.p_w_set_pwd);
        completeInfoView.subTitle = TextSpanUtil.highlightText(getString(StringRes.f_p_bindbanck_set_pwd_tips), ThemeUtils.getThemeColor(getContext(), ColorRes.f_title_color));
        setupCompleteInfo(completeInfoView);
    }

    @Override
    public void onNextStep() {
        ConfirmPasswordFragment confirmPasswordFragment = new ConfirmPasswordFragment();
        // The confirm page gets a new presenter bound to itself instead of sharing this page's
        // presenter.
        confirmPasswordFragment.setPresenter(new CardPasswordPresenter(confirmPasswordFragment));
        Bundle bundle = new Bundle();
        bundle.putString("order_code", orderCode);
        bundle.putString("fromPage", fromPage);
        // The "pwd" key must match the key ConfirmPasswordFragment.onCreate reads. Otherwise the
        // second entry is compared with null and never matches a real password.
        bundle.putString("pwd", firstPassword);
        confirmPasswordFragment.setArguments(bundle);
        switchFragment(confirmPasswordFragment, true, true);
    }

    @Override
    protected void onUiReady() {
        openPage(9, (Bundle) null);
    }

    @Override
    public boolean interceptBack() {
        return true;
    }
}
