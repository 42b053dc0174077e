/*
 * Declares the password-payment pair: the view only shows toasts and dialogs, and the presenter,
 * extending PayCallback, takes start, success, messages given as text or resource id, the move to
 * the password page and hiding the SMS dialog.
 */
package com.velreren.financesdk.forpay.smallchange.contract;

import com.velreren.financesdk.forpay.base.ClickListenerProvider;
import com.velreren.financesdk.forpay.callback.PayCallback;

public interface PwdContract {
    interface PwdView extends ClickListenerProvider {
        void showToast(String msg);

        void showDialog(String msg);
    }

    interface PwdPresenter extends PayCallback<PwdView> {
        void start();

        void finishSuccess();

        void showToastRes(int resId);

        void showToast(String msg);

        void goToPwdPage();

        void hideSmsDialog();
    }
}
