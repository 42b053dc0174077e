package com.velreren.financesdk.forpay.bankcard.pages;

import android.os.Bundle;
import android.view.View;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.BankCardNavigator;
import com.velreren.financesdk.forpay.util.ActivityUtils;

public class BankCardTopFragment extends FingerprintRecommendFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViewInLayout(R.id.f_f_top_transparent_layout).setVisibility(View.GONE);
    }

    /**
     * Page type 2 reports code 1 with the pay result to the navigator callback, when one is set, and
     * then closes the activity. Any other type opens page 9.
     */
    @Override public void onFingerprintResult(int resultCode) {
        if (recommendFromPage != 2) {
            openPage(9, (Bundle) null);
        } else {
            if (BankCardNavigator.callback != null) {
                BankCardNavigator.callback.onResult(1, payResultJson);
            }
            ActivityUtils.finishActivity(getActivity());
        }
    }

    public void createViewState() {
        openPage(9, (Bundle) null);
    }

    @Override protected boolean shouldAnimate() {
        return false;
    }
}
