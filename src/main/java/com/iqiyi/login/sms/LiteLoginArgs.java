/*
 * Base for lite login pages that take a phone number and send an SMS code. onCreateView first
 * fetches the host's third-party login presenter, then lets the subclass build its views.
 * onInitViews fills in the area code and any phone passed in the arguments. The area code changes
 * only through the region picker result. Sending uses the areaCode and phoneNumber fields and
 * answers through onSmsCodeSent or a toast, each guarded by isAdded so a detached page ignores
 * late answers.
 */
package com.iqiyi.login.sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.callback.LoginVerifyCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLogin;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.command.NetworkHelper;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.pui.lite.LiteBaseFragment;

import org.velreren.android.video.ui.account.R;

/**
 * Phone + SMS code input of the lite login pages: the phone, area code and send button, and
 * sending the login code.
 */
public abstract class LiteLoginArgs extends LiteBaseFragment {

    protected EditText phoneInput;

    protected TextView submitButton;

    protected TextView areaCodeView;

    /**
     * Mainland default; it also selects the 11-character input limit in applyInputFilter.
     */
    protected String areaCode = "86";

    protected String areaName;

    /**
     * startSmsVerify sends this field, not the input box, so it has to be set before sending.
     */
    protected String phoneNumber;

    protected boolean isRegister;

    protected ThirdPartyLogin.ThirdLoginPresenterApi loginConfig;

    /**
     * One shared listener, so a subclass's submit button reaches onNextClick however it is wired.
     */
    protected final View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onNextClick();
        }
    };

    protected abstract View inflateContentView();

    public abstract View createContentView(Bundle savedInstanceState);

    protected abstract void onNextClick();

    protected abstract int getLoginType();

    protected abstract Fragment getFragment();

    public abstract String getPageName();

    protected abstract boolean isNavigable();

    protected abstract void onSmsCodeSent();

    public abstract void showLoading();

    public abstract void hideLoading();

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        // Fetched before createContentView so that subclass view setup can already read
        // loginConfig.
        loginConfig = activity.getThirdLoginPresenter();
        return createContentView(savedInstanceState);
    }

    // The area code, and the phone the page was opened with (bundle "phoneNumber").
    public void onInitViews() {
        if (areaCodeView != null) {
            areaCodeView.setText("+" + areaCode);
        }
        Bundle args = getArguments();
        String phone = args == null ? null : args.getString("phoneNumber");
        if (phoneInput != null && !PsdkUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
        }
    }

    // The region picked in AreaCodeListActivity (opened with request code 0).
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The region is read before the request code check. It is applied only for request 0 with
        // RESULT_OK and a bound area code view; any other result leaves areaCode and areaName as
        // they were.
        Region region = data == null ? null : (Region) data.getParcelableExtra("region");
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && region != null && areaCodeView != null) {
            areaCode = region.regionCode;
            areaName = region.regionName;
            areaCodeView.setText("+" + areaCode);
        }
    }

    protected void applyInputStyle(EditText input) {
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setSingleLine(true);
    }

    protected void applyInputFilter(EditText input) {
        // The limit is fixed when this runs: 11 characters for 86, 20 otherwise. A later area code
        // change keeps the old limit until this runs again.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter("86".equals(areaCode) ? 11 : 20)});
    }

    public String getInputPhone() {
        // Spaces are stripped, so "138 1234 5678" gives "13812345678"; with no input box the
        // result is "".
        return phoneInput == null ? "" : phoneInput.getText().toString().replace(" ", "");
    }

    protected boolean isSubmitEnabled() {
        return !PsdkUtils.isEmpty(getInputPhone());
    }

    protected String getRequestTag() {
        return getPageName();
    }

    // Sends the login code; a registered phone logs in with it, a new one registers.
    protected void startSmsVerify(boolean register, boolean fromSlide) {
        isRegister = register;
        NetworkHelper.getInstance().sendCode("", phoneNumber, areaCode, new LoginVerifyCallback() {
            @Override
            public void onSuccess() {
                // The answer can arrive after the fragment is detached; the UI is then left alone.
                if (!isAdded()) {
                    return;
                }
                hideLoading();
                onSmsCodeSent();
            }

            @Override
            public void onOverLimit(String code, String reason) {
                // Over-limit answers share the failure path: loading hides and the reason is
                // toasted.
                onFailed(code, reason);
            }

            @Override
            public void onNetworkError(Object obj) {
                if (!isAdded()) {
                    return;
                }
                hideLoading();
                ToastUtils.showToast(activity, R.string.psdk_net_err);
            }

            @Override
            public void onFailed(String code, String reason) {
                if (!isAdded()) {
                    return;
                }
                hideLoading();
                ToastUtils.showToast(activity, reason);
            }
        });
    }

    // After a register by SMS: the sheet goes on to the profile pages of the host.
    protected void showNextStep() {
        activity.jumpToEditInfoPage(false, true, null);
    }

    protected void goBack() {
        // Closes only when the subclass allows navigation; otherwise this does nothing.
        if (isNavigable()) {
            finishActivity();
        }
    }
}
