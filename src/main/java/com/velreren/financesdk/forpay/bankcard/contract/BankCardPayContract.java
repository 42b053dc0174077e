package com.velreren.financesdk.forpay.bankcard.contract;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.bankcard.model.BankCardOfferAndGiftModel;
import com.velreren.financesdk.forpay.bankcard.model.pay.RiskSmsRequest;
import com.velreren.financesdk.forpay.base.ClickListenerProvider;

/**
 * Bank-card pay: the pay host (fingerprint first, then the card page), the card page and its
 * presenter.
 */
public interface BankCardPayContract {

    interface IPresenter {
        View.OnClickListener getOnClickListener();

        boolean isBackKeyHandled();
    }

    /** The card the user switched to on the card page. */
    class CardSelectInfo {
    }

    /** The pay host. */
    interface BankCardPayCallback {
        void onPayError(String msg);

        void onPayRefresh();

        void onCardSelected(CardSelectInfo selectCard);

        void onRiskSms(RiskSmsRequest riskSmsRequest);

        /** Fingerprint pay failed: the card page takes over. */
        void onPayRetry();

        /** The page's pay way: fingerprint (1) with the card. */
        void onPayTypeResult(int payType, String msg);

        void onPayResult(boolean isSuccess, String msg);

        void onExit();

        void onBack();

        void showDefaultLoading();

        void dismissLoading();
    }

    interface BankCardPayPresenter extends ClickListenerProvider {
        void pay();

        void requestSms(TextView sendCodeView);

        void bindKeyboard(LinearLayout keyboardLayout, EditText pwdInput);

        void releaseKeyboard(LinearLayout keyboardLayout);

        /** The card is locked (too many wrong passwords): the user is sent to reset the password. */
        void lockCard();

        void onResume();

        void setFromPlus(boolean fromPlus);
    }

    interface BankCardPayView {
        void setPresenter(BankCardPayPresenter presenter);

        void showPayError(String errorMsg);

        void hideLoading();

        void showLoading();

        void clearState();

        void updateOfferAndGift(BankCardOfferAndGiftModel model);

        String getOrderCode();

        String getCardId();

        void startBankCardVerify();

        void showPayFailure(String msg, String code, String subcode);

        String getSecurityCode();

        /** The card's validity as the server takes it (yyMM). */
        String saveViewState();

        /** The typed SMS code. */
        String createViewState();

        /** The page's name in pingbacks. */
        String restoreViewState();

        void hideKeyboard();

        void showToast(String msg);

        void onBackPressed();

        void toRiskSmsPage(RiskSmsRequest request);

        void showPayResult(String resultJson);

        void resetState();

        void detachKeyboard();
    }
}
