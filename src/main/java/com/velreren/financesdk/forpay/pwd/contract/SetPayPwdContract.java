package com.velreren.financesdk.forpay.pwd.contract;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.velreren.financesdk.forpay.base.ClickListenerProvider;

/**
 * New pay password: typed twice on the page's keyboard, then sent.
 */
public interface SetPayPwdContract {

    interface View2 {
        void setPresenter(Presenter presenter);

        void setFirstStep(boolean isFirstStep);

        void showCancelDialog();

        String getToken();

        void showErrorMessage(String errorMessage);

        String getOldPassword();

        /** The checked ID number. */
        String saveViewState();

        /** The checked real name. */
        String createViewState();

        void onSubmitSuccess();

        /** The answer is in. */
        void restoreViewState();

        /** Reports how long the step was shown. */
        void applyRestoredState();

        void onBackPressed();

        /** The top back arrow. */
        void onUiReady();
    }

    interface Presenter extends ClickListenerProvider {
        void bindKeyboard(LinearLayout keyboardLayout, EditText pwdEditText);

        /** Back on the second step: the password is typed again from the first. */
        void goToPreviousStep();

        boolean shouldInterceptBack();
    }
}
