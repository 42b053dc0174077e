package com.velreren.financesdk.forpay.bankcard.cardinput;

import android.app.Activity;

import com.velreren.financesdk.forpay.bankcard.contract.fingerprint.FingerprintPresenter;
import com.velreren.financesdk.forpay.bankcard.contract.fingerprint.FingerprintView;

/**
 * Presenter of the fingerprint offer page: it hands itself to the page, which runs the offer.
 */
public class FingerprintRecommendPresenter implements FingerprintPresenter {

    public FingerprintRecommendPresenter(Activity activity, FingerprintView view) {
        view.setPresenter(this);
    }
}
