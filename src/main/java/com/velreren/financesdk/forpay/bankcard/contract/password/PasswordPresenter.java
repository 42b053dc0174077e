package com.velreren.financesdk.forpay.bankcard.contract.password;

/**
 * Pay password typed on a password page: first entry checked against the password rule, second
 * entry set for the paid order.
 */
public interface PasswordPresenter {
    void setFirstPassword(String password);

    void submitPassword(String orderCode, String password, String session);
}
