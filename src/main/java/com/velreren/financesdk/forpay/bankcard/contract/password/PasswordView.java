/*
 * Callbacks a password page gives its presenter: clear the entry, toast, loading, next step or
 * password set, and string lookup.
 */
package com.velreren.financesdk.forpay.bankcard.contract.password;

public interface PasswordView {
    void setPresenter(PasswordPresenter presenter);

    void clearInput();

    void showToast(String msg);

    void showLoading();

    void dismissLoading();

    void onPasswordSet();

    void onNextStep();

    String getStringRes(int stringId);
}
