/*
 * Sets the pay password after a card pay in two network steps. setFirstPassword checks the first
 * entry with checkPasswordRule and moves the page on if it passes. submitPassword then sets the
 * confirmed password for the order. Both steps dismiss the loading state first, and both send
 * every failure through onFailed.
 */
package com.velreren.financesdk.forpay.bankcard.cardinput;

import com.velreren.financesdk.forpay.AppResources;
import com.velreren.financesdk.forpay.bankcard.contract.password.PasswordPresenter;
import com.velreren.financesdk.forpay.bankcard.contract.password.PasswordView;
import com.velreren.financesdk.forpay.bankcard.model.DataResponse;
import com.velreren.financesdk.forpay.bankcard.model.OrderStatusInfo;
import com.velreren.financesdk.forpay.bankcard.request.BankCardApi;
import com.velreren.financesdk.forpay.constants.AppConstants;
import com.velreren.net.http.ApiCallback;

/**
 * Pay password set after a card pay: the first entry is checked against the password rule, the
 * confirmed one is set for the paid order.
 */
public class CardPasswordPresenter implements PasswordPresenter {
    private final PasswordView view;

    public CardPasswordPresenter(PasswordView view) {
        this.view = view;
    }

    @Override
    public void setFirstPassword(String password) {
        // The password is sent exactly as given. The view is expected to have shown loading, since
        // both callbacks dismiss it.
        BankCardApi.checkPasswordRule(password).sendRequest(new ApiCallback<DataResponse>() {
            @Override
            public void onResponse(DataResponse response) {
                view.dismissLoading();
                if (response != null && "A00000".equals(response.code)) {
                    view.onNextStep();
                } else {
                    onFailed(response == null ? "" : response.msg);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                view.dismissLoading();
                onFailed("");
            }
        });
    }

    @Override
    public void submitPassword(String orderCode, String password, String session) {
        // The request carries the order code, the password and the platform.
        BankCardApi.setPasswordByOrder(orderCode, password, AppConstants.getPlatform()).sendRequest(new ApiCallback<OrderStatusInfo>() {
            @Override
            public void onResponse(OrderStatusInfo response) {
                view.dismissLoading();
                if (response != null && "A00000".equals(response.code)) {
                    view.onPasswordSet();
                } else {
                    onFailed(response == null ? "" : response.msg);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                view.dismissLoading();
                onFailed("");
            }
        });
    }

    /**
     * Clears the typed digits so the user can retry, then toasts. A null or empty message falls
     * back to the p_getdata_error string; for example, msg "" shows that string, while msg "bad"
     * shows "bad".
     */
    private void onFailed(String msg) {
        view.clearInput();
        view.showToast(msg == null || msg.isEmpty() ? view.getStringRes(AppResources.StringRes.p_getdata_error) : msg);
    }
}
