/*
 * Declares an order screen's view contract, bound through BaseView to an empty OrderPresenter,
 * with loading toggles, its host Activity, CashierDetail display and a finish-payment call.
 */
package com.iqiyi.commoncashier.contract;

import android.app.Activity;

import com.iqiyi.basepay.base.BaseView;
import com.iqiyi.commoncashier.model.CashierDetail;

public interface OrderContract {

    public interface OrderPresenter {
    }

    public interface OrderView extends BaseView<OrderPresenter> {
        void finishPay();

        Activity getHostActivity();

        void hideLoading();

        void showLoading();

        void showOrderParams(CashierDetail cashierDetail);
    }
}
