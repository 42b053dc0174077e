/*
 * Page side of the fingerprint offer: it takes its presenter and shows toasts and loading.
 */
package com.velreren.financesdk.forpay.bankcard.contract.fingerprint;

public interface FingerprintView {
    void setPresenter(FingerprintPresenter presenter);

    void showToast(String msg);

    void showLoading();
}
