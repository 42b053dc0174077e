package com.velreren.financesdk.forpay.pwd.contract;

import com.velreren.financesdk.forpay.base.ClickListenerProvider;
import com.velreren.financesdk.forpay.pwd.models.TokenResult;

/**
 * Phone check of the pwd flow: the page gives the phone number and SMS code, the presenter sends
 * and verifies the code.
 */
public interface BindPhoneContracts {

    interface BindPhoneView {
        void setPresenter(BindPhoneDelegate presenter);

        String getPhoneNumber();

        String getMsgCode();

        void onError(String msg);

        /** The code was sent: the resend button counts down. */
        void startCodeCountdown(boolean reset);

        void onVerified();

        /** Phone checked: on to the identity check. */
        void toSetPasswordPage(TokenResult response);

        /** Phone checked while changing the password (1001): on to the new password. */
        void toModifyPasswordPage(TokenResult response);

        /** The top back arrow. */
        void onUiReady();

        void showCancelDialog();
    }

    interface BindPhoneDelegate extends ClickListenerProvider {
        boolean handleBack();
    }
}
