package com.iqiyi.pui.password2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.psdk.base.command.NetworkHelper;
import com.iqiyi.pui.page.BaseAccountPage;

/**
 * A page that verifies the account's phone: its submit button sends an SMS code to the phone and
 * opens the code page.
 */
public abstract class BaseAccountFragment extends BaseAccountPage {

    protected View rootView;
    protected TextView submitButton;
    protected String areaCode;
    protected String phoneNumber;

    protected String getPhoneNumber() {
        return phoneNumber;
    }

    protected String getBlock() {
        return "";
    }

    protected int getPageType() {
        return 0;
    }

    // The SMS request type of the page.
    protected int getPageCode() {
        return 0;
    }

    @Override
    protected String getPageName() {
        return "";
    }

    @Override
    protected String getRpage() {
        return "";
    }

    protected void initData() {
        submitButton.setEnabled(!TextUtils.isEmpty(getPhoneNumber()));
    }

    protected void submit() {
        activity.showLoginLoadingBar(null);
        NetworkHelper.getInstance().sendSmsCode(getPageCode(), getPhoneNumber(), areaCode, "", new PassportCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                Bundle bundle = new Bundle();
                bundle.putString("phoneNumber", getPhoneNumber());
                bundle.putString("areaCode", areaCode);
                bundle.putInt("page_action_vcode", getPageType());
                activity.jumpToSmsVerifyPage(activity, getPageType(), true, bundle);
            }

            @Override
            public void onFailed(Object error) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                DialogHelper.showErrorDialog(activity, error == null ? null : String.valueOf(error), null);
            }
        });
    }
}
