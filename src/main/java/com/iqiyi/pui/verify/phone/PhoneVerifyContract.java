package com.iqiyi.pui.verify.phone;

import com.iqiyi.login.sms.FragmentHandler;
import com.iqiyi.pui.page.BaseAccountPage;

import org.velreren.android.video.ui.account.base.PUIPageActivity;

/**
 * The phone-verification screens (the SMS code page, the up-SMS page and its direct activity) as
 * PhoneVerifyPresenter sees them.
 */
public interface PhoneVerifyContract {

    interface PageCallback {
        PUIPageActivity getPageActivity();

        BaseAccountPage getPageInfo();

        FragmentHandler getHandler();

        boolean isActive();

        void showLoading(String message);

        void dismissLoadingBar();

        boolean isInspectFlag();

        boolean isFromSecondInspect();

        boolean isMdeviceChangePhone();

        String getAreaCode();

        String getPhoneNumber();

        String getHiddenPhoneNumber();

        /** The code the user typed, or the token of a finished check. */
        String getVerifyResult();

        int getPageAction();

        String getRpageCode();

        void onLoginSuccess();

        /** The device id of a delete action (action 22); pages without one keep null. */
        default String getDeleteId() {
            return null;
        }

        /** A failed verification ends the screen; pages stay open by default. */
        default void exitOnFailure() {
        }
    }
}
