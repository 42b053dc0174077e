package com.velreren.financesdk.forpay.bankcard.contract;

import com.velreren.financesdk.forpay.bankcard.model.CardOrderStatusInfo;
import com.velreren.financesdk.forpay.bankcard.model.OrderChannelInfo;
import com.velreren.financesdk.forpay.bankcard.model.PayInfo;

/**
 * SMS code of a card pay: the code is sent to the card's phone, the typed code signs and pays.
 */
public interface SmsCodeContract {

    interface View {
        void setPresenter(Presenter presenter);

        void showError(String msg);

        void hideLoading();

        void dismissLoading();

        void refreshView();

        PayInfo getPayInfo();

        void fillPayInfo(OrderChannelInfo orderChannelInfo);

        void onPayResult(CardOrderStatusInfo statusInfo);
    }

    interface Presenter {
        void requestSmsCode(String orderCode, String cacheKey, String appId);

        void submitSmsCode(String appId, String smsCode, String deviceId, String macAddress, String imei);

        void destroy();
    }
}
