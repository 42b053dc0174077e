/*
 * SMS-code page for a card contract pay. It asks for the code as soon as its view exists and
 * submits the typed code with the order and contract taken from its arguments. Errors refresh the
 * page and toast, and back reports a cancel through BankCardNavigator before leaving.
 */
package com.velreren.financesdk.forpay.bankcard.pages;

import android.os.Bundle;
import android.view.View;

import com.iqiyi.basepay.toast.ToastUtils;
import com.iqiyi.finance.commonforpay.model.TipModel;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.BankCardNavigator;
import com.velreren.financesdk.forpay.bankcard.cardinput.BankCardContractPresenter;
import com.velreren.financesdk.forpay.bankcard.model.OrderChannelInfo;
import com.velreren.financesdk.forpay.base.BasePayFragment;

/**
 * Card contract pay of an order: the SMS code sheet; back gives the pay up (-199).
 */
public class BankCardContractFragment extends BasePayFragment {
    private BankCardContractPresenter presenter;

    /**
     * Must be called before the view is created, because onViewCreated uses the presenter straight
     * away.
     */
    public void setPresenter(BankCardContractPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The code is requested as soon as the page appears, without waiting for a tap.
        requestSmsCode();
    }

    @Override
    protected void requestSmsCode() {
        // Arguments must be set with an "order_code" entry.
        presenter.requestSmsCode(getArguments().getString("order_code"));
    }

    @Override
    protected void submitSmsCode(String smsCode) {
        // Passes the order code, the "contract" argument and the typed code.
        presenter.payWithSmsCode(getArguments().getString("order_code"), getArguments().getString("contract"), smsCode);
    }

    public void onSmsSent(OrderChannelInfo info) {
        TipModel tip = new TipModel();
        // Only the prefix string is shown as the tip; the info argument is not read.
        tip.text = getString(R.string.f_p_sms_tip_prefix);
        showTip(tip);
    }

    public void showError(String msg) {
        // The page is refreshed first so the user can retry. msg must not be null, since isEmpty
        // is called on it, and an empty msg falls back to the p_getdata_error string.
        refreshPage();
        if (isActivityAlive()) {
            // The toast is skipped once the activity is gone.
            ToastUtils.showToast(getActivity(), msg.isEmpty() ? getString(R.string.p_getdata_error) : msg);
        }
    }

    @Override
    public boolean interceptBack() {
        // Returning true claims the back key for this page.
        return true;
    }

    @Override
    public void onBackPressed() {
        // The cancel is reported before the page exits, so the pay's caller hears the result.
        BankCardNavigator.notifyCallback(-199, "");
        exitPage();
    }
}
