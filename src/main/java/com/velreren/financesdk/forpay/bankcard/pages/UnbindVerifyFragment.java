/*
 * Password page used before an unbind. It hides the top-right text, sets its title and sends a
 * completed entry to the presenter's first-password check. A passed check backs out through
 * payActivity.
 */
package com.velreren.financesdk.forpay.bankcard.pages;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.finance.commonforpay.model.CompleteInfoModel;
import com.velreren.financesdk.forpay.R;

/**
 * The pay password, checked before a card is unbound; a passed check goes back to the card.
 */
public class UnbindVerifyFragment extends PasswordPageFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base wiring, so the password view already exists.
        getTopRightTextView().setVisibility(View.GONE);
    }

    @Override
    public void initTitle() {
        CompleteInfoModel model = new CompleteInfoModel();
        model.title = getString(R.string.p_w_input_pwd);
        setupCompleteInfo(model);
    }

    @Override
    protected void onPasswordEntered(String password) {
        // Loading is shown before the request; the presenter's callbacks dismiss it.
        showLoading();
        presenter.setFirstPassword(password);
    }

    @Override
    public void onNextStep() {
        // If payActivity is null, a passed check leaves the page where it is.
        if (payActivity != null) {
            payActivity.doBackPressed();
        }
    }
}
