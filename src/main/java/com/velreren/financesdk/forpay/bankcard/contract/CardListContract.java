/*
 * Contract between the bound-card picker page and its presenter. loadCards() answers through
 * onCardsLoaded or showError, and the presenter also serves as the page's click listener.
 */
package com.velreren.financesdk.forpay.bankcard.contract;

import com.velreren.financesdk.forpay.bankcard.model.BankCardInfoModel;
import com.velreren.financesdk.forpay.base.ClickListenerProvider;

/**
 * The user's bound cards, to pick one.
 */
public interface CardListContract {

    interface View {
        void setPresenter(Presenter presenter);

        void showError(String msg);

        void hideLoading();

        void onCardsLoaded(BankCardInfoModel model);

        String getPartner();
    }

    interface Presenter extends ClickListenerProvider {
        void loadCards();
    }
}
