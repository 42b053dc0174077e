package com.velreren.financesdk.forpay.bankcard.contract.fingerprint;

/**
 * Presenter of the fingerprint offer page; the page itself runs the offer (switch on or skip).
 */
public interface FingerprintPresenter {
}
