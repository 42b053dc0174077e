/*
 * Pays a small-change order with the pay password, on top of the fingerprint page. goToPwdPage
 * opens the password sheet, and the typed password goes to the presenter's payWithPassword, which
 * encrypts it before the shared pay request. The sheet's back button reports -199 to the
 * launcher's page callback and hides loading.
 */
package com.velreren.financesdk.forpay.smallchange.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.AppResources;
import com.velreren.financesdk.forpay.smallchange.SmallChangeLauncher;
import com.velreren.financesdk.forpay.smallchange.contract.OrderContract;
import com.velreren.financesdk.forpay.smallchange.model.OrderInfoModel;
import com.velreren.financesdk.forpay.smallchange.presenter.PlusPwdPayPresenter;
import com.velreren.financesdk.forpay.smallchange.widget.PlusForPayNewPwdDialog;

/**
 * Small-change pay with the pay password: the password sheet asks for six digits; the SMS sheet
 * and the result dialogs are those of the fingerprint page.
 */
public class PlusPwdPayFragment extends PlusFingerprintPayFragment {
    private PlusPwdPayPresenter pwdPresenter;
    private PlusForPayNewPwdDialog pwdDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutRes.f_plus_for_pay_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The sheet and its back listener are set up before the parent's onViewCreated runs.
        pwdDialog = (PlusForPayNewPwdDialog) findViewInLayout(AppResources.IdRes.pwd_dialog);
        pwdDialog.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pageCallback is a static that may be unset; the loading view is hidden either
                // way.
                if (SmallChangeLauncher.pageCallback != null) {
                    SmallChangeLauncher.pageCallback.onResult(-199, "");
                }
                hideLoading();
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void loadOrderPresenter(OrderContract.OrderPresenter presenter) {
        super.loadOrderPresenter(presenter);
        // The presenter must be a PlusPwdPayPresenter, or this cast throws ClassCastException.
        pwdPresenter = (PlusPwdPayPresenter) presenter;
    }

    @Override
    public void goToPwdPage() {
        // The order is read from the fragment arguments under OrderInfoModel on each call, so the
        // arguments must have been set.
        final OrderInfoModel orderInfo = (OrderInfoModel) getArguments().getSerializable("OrderInfoModel");
        pwdDialog.setOnVerifyPwdCallback(new PlusForPayNewPwdDialog.PwdInputCallback() {
            @Override
            public void onPwdComplete(String pwd) {
                // The sheet is hidden before the pay starts; the callback set here replaces any
                // earlier one.
                pwdDialog.hideDialog();
                pwdPresenter.payWithPassword(orderInfo, pwd);
            }
        });
        pwdDialog.showDialog();
    }
}
