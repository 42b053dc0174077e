package com.velreren.financesdk.forpay.bankcard.pages;

import android.os.Bundle;
import android.view.View;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.BankCardNavigator;
import com.velreren.financesdk.forpay.util.ActivityUtils;

public class BankCardTopFragment extends BankCardBaseFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViewInLayout(R.id.f_f_top_transparent_layout).setVisibility(View.GONE);
    }

    /**
     * Page type 2 reports code 1 with resultData to the navigator callback, when one is set, and
     * then closes the activity. Any other type opens page 9.
     */
    @Override public void onButtonClick(int resultCode) {
        if (pageType != 2) {
            openPage(9, (Bundle) null);
        } else {
            if (BankCardNavigator.callback != null) {
                BankCardNavigator.callback.onResult(1, resultData);
            }
            ActivityUtils.finishActivity(getActivity());
        }
    }

    public void createViewState() {
        openPage(9, (Bundle) null);
    }

    @Override protected boolean saveViewState() {
        return false;
    }
}
