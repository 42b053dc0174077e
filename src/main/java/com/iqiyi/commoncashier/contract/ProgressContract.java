/*
 * Binds a progress view to a Callback2 with a single confirm hook; the view exposes its host
 * Activity, loading toggles, error text and CashierInfo display.
 */
package com.iqiyi.commoncashier.contract;

import android.app.Activity;

import com.iqiyi.basepay.base.BaseView;
import com.iqiyi.commoncashier.model.CashierInfo;

public interface ProgressContract {

    public interface Callback2 {
        void onConfirm();
    }

    public interface ProgressView extends BaseView<Callback2> {
        Activity getHostActivity();

        void hideLoading();

        void showError(String str);

        void showLoading();

        void showOrder(CashierInfo cashierInfo);
    }
}
