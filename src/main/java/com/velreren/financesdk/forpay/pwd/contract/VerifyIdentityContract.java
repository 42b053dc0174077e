package com.velreren.financesdk.forpay.pwd.contract;

import com.velreren.financesdk.forpay.base.ClickListenerProvider;
import com.velreren.financesdk.forpay.pwd.models.AccountInfo;

/**
 * Identity check of the pwd flow: real name and ID number.
 */
public interface VerifyIdentityContract {

    interface View2 {
        void setPresenter(Presenter presenter);

        void onFocusRequest(AccountInfo accountInfo);

        void clearName();

        void clearId();

        /** The typed real name. */
        String saveViewState();

        /** The typed ID number. */
        String createViewState();

        void showErrorMessage(String errorMessage);

        void onSubmitSuccess();

        /** Identity checked: on to the new password. */
        void restoreViewState();

        /** The top back arrow. */
        void onUiReady();

        void showCancelDialog();
    }

    interface Presenter extends ClickListenerProvider {
        boolean shouldInterceptBack();

        /** Loads the account's security info for the page. */
        void goToPreviousStep();
    }
}
