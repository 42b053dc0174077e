/*
 * Second step of setting a payment password: the user enters the password again, and it is
 * compared with the first entry passed in under the "pwd" argument. On a match, the page shows
 * loading and passes the order code, the password and the session to the presenter inherited from
 * PasswordPageFragment. On a mismatch, it clears the input and shows a toast. When the presenter
 * reports success through onPasswordSet, the page logs a success event and opens page 4.
 * FirstPasswordFragment.onNextStep fills the arguments this page reads in onCreate.
 */
package com.velreren.financesdk.forpay.bankcard.pages;

import com.velreren.financesdk.forpay.pingback.PingbackBuilder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.finance.commonforpay.model.CompleteInfoModel;
import com.velreren.financesdk.forpay.AppResources.ColorRes;
import com.velreren.financesdk.forpay.AppResources.DrawableRes;
import com.velreren.financesdk.forpay.AppResources.IdRes;
import com.velreren.financesdk.forpay.AppResources.StringRes;
import com.velreren.financesdk.forpay.constants.AppConstants;
import com.velreren.financesdk.forpay.analytics.PayAnalytics;
import com.iqiyi.basepay.toast.ToastUtils;
import com.velreren.financesdk.forpay.util.TextSpanUtil;
import com.velreren.financesdk.forpay.util.ThemeUtils;

public class ConfirmPasswordFragment extends PasswordPageFragment {

    /**
     * First entry, read from the "pwd" argument. It stays null if no arguments were given, and
     * then only a null password would count as equal.
     */
    private String firstPassword;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            firstPassword = bundle.getString("pwd");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTopLeftImageView().setImageDrawable(getResources().getDrawable(DrawableRes.f_forpay_setpwd_back_icon));
    }

    /**
     * After the base class applies the dialog state, this puts the themed return icon back on the
     * top-left image.
     */
    @Override
    protected void applyDialogState(boolean screeMode) {
        super.applyDialogState(screeMode);
        ((ImageView) findViewInLayout(IdRes.top_left_img))
                .setImageDrawable(ThemeUtils.getThemeDrawable(getContext(), DrawableRes.f_ic_pay_bank_card_return));
    }

    @Override
    protected void onPasswordEntered(String password) {
        PingbackBuilder.send("20", "paypassword", "input", "second");
        PayAnalytics.track("pay_paypassword", "input", "second");
        // TextUtils.equals compares content and accepts nulls, so a missing first password gives a
        // mismatch instead of a crash.
        if (TextUtils.equals(firstPassword, password)) {
            showLoading();
            // The session is read fresh from the context on each submit, not cached with the page.
            String session = AppConstants.getSession(getContext());
            presenter.submitPassword(orderCode, password, session);
        } else {
            clearInput();
            ToastUtils.showToast(getContext(), getString(StringRes.p_w_pwd_not_same));
        }
    }

    @Override
    public void initTitle() {
        CompleteInfoModel completeInfoView = new CompleteInfoModel();
        completeInfoView.title = getString(StringRes.f_p_set_pwd_twice);
        completeInfoView.subTitle = TextSpanUtil.highlightText(getString(StringRes.f_p_bindbanck_set_pwd_tips), ThemeUtils.getThemeColor(getContext(), ColorRes.f_title_color));
        setupCompleteInfo(completeInfoView);
    }

    @Override
    public void onPasswordSet() {
        //记录设置密码的site为success
        PingbackBuilder.send("21", "paypassword", "success", null);
        PayAnalytics.track("pay_paypassword", "success");
        // Page 4 is opened with no extra arguments once the presenter confirms the password was
        // stored.
        openPage(4, (Bundle) null);
    }
}
