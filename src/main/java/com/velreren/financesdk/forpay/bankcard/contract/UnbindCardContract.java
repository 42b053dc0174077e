package com.velreren.financesdk.forpay.bankcard.contract;

import com.velreren.financesdk.forpay.base.ClickListenerProvider;

/**
 * One bound card: it can be unbound after the pay password is checked.
 */
public interface UnbindCardContract {

    interface View {
        void setPresenter(Presenter presenter);

        void showError(String msg);

        void hideLoading();

        void onLoadFinished();

        /** The pay password is checked first. */
        void goToVerify();

        String getCardId();
    }

    interface Presenter extends ClickListenerProvider {
        boolean isUnbinding();

        /** The password was checked: the card is unbound. */
        void refresh();
    }
}
