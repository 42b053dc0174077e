/*
 * Declares a view and presenter pair in which the presenter extends PayCallback and takes the
 * payment events (success, tokens, SMS errors, result codes, password fallbacks), while the view
 * only starts fingerprint checks and shows the order or SMS payment screens. The roles are
 * reversed compared with OrderContract, where the view extends PayCallback.
 */
package com.velreren.financesdk.forpay.smallchange.contract;

import android.content.Context;

import com.velreren.financesdk.forpay.base.ClickListenerProvider;
import com.velreren.financesdk.forpay.bankcard.model.PayOrderInfo;
import com.velreren.financesdk.forpay.callback.PayCallback;
import com.velreren.financesdk.forpay.smallchange.model.OrderInfoModel;

public interface PayContract {
    interface PayView extends ClickListenerProvider {
        void startFingerprint(Context context);
        void showOrderPay(OrderInfoModel orderInfo);
        void showSmsPay(String title,OrderInfoModel orderInfo,String orderCode,String smsMsg);
        /**
         * Takes the same arguments as showSmsPay plus the verifyToken that the code check needs.
         */
        void showSmsPayWithToken(String title,OrderInfoModel orderInfo,String orderCode,String smsMsg, String verifyToken);
    }

    interface PayPresenter extends PayCallback<PayView> {
        void start();
        void onPaySuccess();
        void showToast(String msg);
        void onTokenReceived(String orderCode, String verifyToken);
        void showErrorDialog(PayOrderInfo info);
        void onPayResult(int resultCode);
        void goToPwdPage();
        void onSmsSent(String orderCode);
        void onFingerprintFailed();
        void showRetryDialog(String msg);
        void showNotice(String msg);
        void showSmsError(String apiCode);
        void goToPwdPageOnFail();
    }
}
